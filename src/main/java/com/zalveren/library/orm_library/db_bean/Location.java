package com.zalveren.library.orm_library.db_bean;

import com.zalveren.library.orm_library.converter.StringListConverter;

import org.greenrobot.greendao.annotation.Convert;
import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

import java.util.List;

/**
 * One province with its city names. Filled with Gson from CityTagInfo.LocationBean, so province and
 * city keep the JSON names; the city list is stored in one column as JSON text.
 */
@Entity
public class Location {

    @Id(autoincrement = true)
    private Long id;
    private String province;
    @Convert(converter = StringListConverter.class, columnType = String.class)
    private List<String> city;

    public Location(Long id, String province, List<String> city) {
        this.id = id;
        this.province = province;
        this.city = city;
    }

    public Location() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getProvince() {
        return this.province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public List<String> getCity() {
        return this.city;
    }

    public void setCity(List<String> city) {
        this.city = city;
    }
}
