// Stand-in for okhttpfinal (cn.finalteam.okhttpfinal.RequestParams): headers and multipart file parts.
package cn.finalteam.okhttpfinal;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class RequestParams {
    final Headers.Builder headers = new Headers.Builder();
    private final List<Object[]> files = new ArrayList<>();

    /** A null file adds no part; with no part at all the upload fails. */
    public void addFormDataPart(String key, File file) {
        if (file != null) files.add(new Object[]{key, file});
    }

    /** A null value (e.g. no token stored yet) sends no header. */
    public void addHeader(String key, String value) {
        if (value != null) headers.add(key, value);
    }

    RequestBody body() {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Object[] f : files) {
            File file = (File) f[1];
            String name = file.getName().toLowerCase();
            String type = name.endsWith(".png") ? "image/png"
                    : name.endsWith(".jpg") || name.endsWith(".jpeg") ? "image/jpeg"
                    : "application/octet-stream";
            builder.addFormDataPart((String) f[0], file.getName(), RequestBody.create(MediaType.parse(type), file));
        }
        return builder.build();
    }
}
