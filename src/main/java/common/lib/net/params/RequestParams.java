package common.lib.net.params;

import com.brirovio.sina.libcommon.utils.RequestBuilder2;

import java.util.LinkedHashMap;
import java.util.Map;

/** Request parameters built by chaining, handed to RequestBuilder2 as query or body parameters. */
public class RequestParams {
    private final Map<String, String> values = new LinkedHashMap<>();

    public RequestParams put(String name, String value) {
        values.put(name, value);
        return this;
    }

    public RequestBuilder2.Params toQueryParams() {
        RequestBuilder2.Params params = new RequestBuilder2.Params();
        for (Map.Entry<String, String> entry : values.entrySet()) {
            params.add(entry.getKey(), entry.getValue());
        }
        return params;
    }

    public RequestBuilder2.Params toBodyParams() {
        return toQueryParams();
    }
}
