/*
 * Wraps Gson to turn JSON into response objects or typed lists, and objects back into JSON.
 */
package totem.util;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import totem.net.BaseResponse;

/**
 * 解析JSON
 */
public class JSONParser {

    public static <T extends BaseResponse> T fromJson(String jsonString, Class<T> clazz) {
        T ret = null;
        try {
            // IDENTITY naming means JSON keys must match the Java field names exactly.
            ret = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create().fromJson(jsonString, clazz);
        } catch (Exception e) {
            // On a parse error the caller still gets a response, with code 9999 and a format-error
            // message, as long as the class has an accessible no-argument constructor; otherwise
            // the result is null.
            try {
                ret = clazz.newInstance();
                ret.setCode(9999);
                ret.setMessage("服务器返回的数据格式错误");
            } catch (Exception e1) {
                e1.printStackTrace();
                ret = null;
            }
        }

        return ret;
    }

    @SuppressWarnings("unchecked")
    public static <T> List<T> listFromJson(String json, Class<T> clazz) {
        // GenericType describes an ArrayList of the given class, so Gson creates each element as
        // that class.
        return new Gson().fromJson(json, new GenericType<T>(clazz));
    }

    public static String toJson(Object src) {
        return new Gson().toJson(src);
    }

    @SuppressWarnings("rawtypes")
    static class GenericType<T> implements ParameterizedType {
        private Class itemClazz;

        public GenericType(Class clazz) {
            itemClazz = clazz;
        }

        @Override
        public Type[] getActualTypeArguments() {
            return new Type[]{itemClazz};
        }

        @Override
        public Type getOwnerType() {
            // ArrayList is a top-level class, so there is no owner type.
            return null;
        }

        @Override
        public Type getRawType() {
            return ArrayList.class;
        }

    }
}
