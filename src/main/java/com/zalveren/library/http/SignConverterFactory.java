/*
 * Adds request signing and lenient response parsing to Retrofit. For a body parameter annotated
 * with Sign or Encrypt, requestBodyConverter returns a converter that adds a "sign" entry to the
 * caller's map and encodes the map as a form or JSON body. For any other parameter it returns
 * null, so Retrofit tries later factories. Responses whose type name does not end in String's
 * class name are parsed with Gson, after an empty "data" array is first turned into an empty
 * object.
 */
package com.zalveren.library.http;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class SignConverterFactory extends Converter.Factory {

    private SignConverterFactory() {
    }

    public static SignConverterFactory create() {
        return new SignConverterFactory();
    }

    /**
     * Joins entries in the map's iteration order as key=value pairs separated by "&". Values are
     * URL-encoded as UTF-8 and keys are appended as they are. For example, iterating a=1 and then
     * b=x y gives "a=1&b=x+y" once the trailing "&" is cut. A null map gives an empty string.
     */
    public String toQueryString(Map<String, Object> map) throws IOException {
        StringBuilder queryString = new StringBuilder();
        if (map == null) {
            return queryString.toString();
        }

        for (Map.Entry<String, Object> entry : map.entrySet()) {
            queryString.append(entry.getKey()).append("=").append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8")).append("&");
        }
        return queryString.substring(0, queryString.length() - 1);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type,
                                                Annotation[] parameterAnnotations,
                                                Annotation[] methodAnnotations,
                                                Retrofit retrofit) {
        // The first Sign or Encrypt annotation found on the parameter decides which converter is
        // used.
        for (int i = 0; i < parameterAnnotations.length; i++) {
            Annotation annotation = parameterAnnotations[i];
            if (annotation instanceof Sign) {
                return new SignedBodyConverter<>((Sign) annotation);
            } else if (annotation instanceof Encrypt) {
                return new KeyedBodyConverter<>((Encrypt) annotation);
            }
        }
        return null;
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations,
                                                  Retrofit retrofit) {
        // Comparing the type's string form sends String results to another factory by returning
        // null.
        if (!type.toString().endsWith(String.class.getName())) {
            Gson gson = new Gson();
            TypeAdapter<?> adapter =
                    gson.getAdapter(TypeToken.get(type));

            return new ResponseConverter<>(gson, adapter);
        }
        return null;
    }

    class ResponseConverter<T> implements Converter<ResponseBody, T> {
        private final Gson gson;
        private final TypeAdapter<T> adapter;

        ResponseConverter(Gson gson, TypeAdapter<T> adapter) {
            this.gson = gson;
            this.adapter = adapter;
        }

        @Override
        public T convert(ResponseBody value) throws IOException {
            String response = value.string().trim();
            try {
                JSONObject jsonObject = new JSONObject(response);
                // an empty "data" array is replaced with an empty object
                if (jsonObject.getJSONArray("data").length() == 0) {
                    jsonObject.remove("data");
                    // Gson rejects an array where the model expects an object, so the rewritten
                    // text is parsed instead.
                    jsonObject.put("data", new JSONObject());
                    response = jsonObject.toString();
                    return adapter.fromJson(response);
                }
            } catch (Exception e) {
                // not JSON or "data" is not an array: parse unchanged
            }
            return adapter.fromJson(response);
        }
    }

    /**
     * Builds the signature from the Sign targets in their declared order, then adds it to the map
     * under "sign" before encoding.
     */
    class SignedBodyConverter<T> implements Converter<T, RequestBody> {

        private Sign rules;

        SignedBodyConverter(Sign rules) {
            this.rules = rules;
        }

        @Override
        public RequestBody convert(T value) throws IOException {
            StringBuffer sb = new StringBuffer();
            // Only a HashMap is signed; any other value gives a null body.
            if (value instanceof HashMap) {
                HashMap param = (HashMap) value;
                SignTarget[] sliceRules = rules.target();
                for (int i = 0; i < sliceRules.length; i++) {
                    // Each named entry must be a String that is present in the map, otherwise the
                    // cast or the later substring call throws.
                    SignTarget sign = sliceRules[i];

                    //取值
                    String origin = (String) param.get(sign.name());

                    //先进行一次md5
                    if (sign.isFirstMD5()) {
                        // When both flags are set, the value is hashed, then sliced, then hashed
                        // again.
                        origin = SignUtil.md5(origin);
                    }

                    //截取
                    if (sign.isNeedMD5()) {
                        // A start of 0 or more slices [startIndex, endIndex). A negative start
                        // other than the -1000 marker keeps that many trailing characters, so -4
                        // on "abcdef12" gives "ef12". The marker keeps the whole value.
                        if (sign.startIndex() >= 0) {
                            sb.append(SignUtil.md5(origin.substring(sign.startIndex(), sign.endIndex())));
                        } else if (sign.startIndex() < 0 && sign.startIndex() != -1000) {
                            sb.append(SignUtil.md5(origin.substring(origin.length() - Math.abs(sign.startIndex()))));
                        } else {
                            sb.append(SignUtil.md5(origin));
                        }
                    } else {
                        // Slices the same way as the branch above but appends without hashing.
                        if (sign.startIndex() >= 0) {
                            sb.append(origin.substring(sign.startIndex(), sign.endIndex()));
                        } else if (sign.startIndex() < 0 && sign.startIndex() != -1000) {
                            sb.append(origin.substring(origin.length() - Math.abs(sign.startIndex())));
                        } else {
                            sb.append(origin);
                        }
                    }

                }

                // The digest covers only the target entries. Putting it changes the caller's map,
                // so the body built below includes it.
                String sign = SignUtil.md5(sb.toString());
                param.put("sign", sign);

                MediaType mediaType = MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");

                //信息提交方式
                if ("json".equals(rules.requestType())) {
                    //json
                    mediaType = MediaType.parse("application/json; charset=utf-8");
                    return RequestBody.create(mediaType, new Gson().toJson(param));
                } else {
                    //url
                    return RequestBody.create(mediaType, toQueryString(param));
                }
            }
            return null;
        }
    }

    /**
     * Signs the whole map with the Encrypt key through SignUtil.signWithKey, then encodes it the
     * same way as SignedBodyConverter.
     */
    class KeyedBodyConverter<T> implements Converter<T, RequestBody> {

        private Encrypt keyAnnotation;

        public KeyedBodyConverter(Encrypt annotation) {
            this.keyAnnotation = annotation;
        }

        @Override
        public RequestBody convert(T value) throws IOException {
            // Any Map is accepted here; other values give a null body.
            if (value instanceof Map) {
                Map param = (Map) value;
                // Every entry goes into the digest, including an existing "sign" entry, which the
                // next put then overwrites.
                String sign = SignUtil.signWithKey(keyAnnotation.key(), param);
                param.put("sign", sign);
                MediaType mediaType = MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");
                //信息提交方式
                if ("json".equals(keyAnnotation.requestType())) {
                    //json
                    mediaType = MediaType.parse("application/json; charset=utf-8");
                    return RequestBody.create(mediaType, new Gson().toJson(param));
                } else {
                    //url
                    return RequestBody.create(mediaType, toQueryString(param));
                }
            }
            return null;
        }
    }
}
