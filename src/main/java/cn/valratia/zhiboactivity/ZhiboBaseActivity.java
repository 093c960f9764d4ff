/*
 * Activity whose finish and onCreate overrides only delegate to FragmentActivityEx, so all of its
 * behaviour comes from that class.
 */
package cn.valratia.zhiboactivity;

import android.content.Intent;
import android.os.Bundle;

import com.brirovio.sina.libcommon.mananger.FragmentActivityEx;

public class ZhiboBaseActivity extends FragmentActivityEx {

    private Intent intent;

    @Override
    public void finish() {

        super.finish();

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

    }
}
