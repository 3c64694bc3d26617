// Stand-in for the OkGo HTTP client's HttpParams (form fields and files of a request), over OkHttp.
package app.http.request.model;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Form fields and files of one request, in the order they were put. A key put again replaces the
 * earlier values unless {@code replace} is false; null keys and values are ignored.
 * {@link #toRequestBody()} sends multipart form data when a file is among the params, else a
 * url-encoded form (also when there are no params at all).
 */
public class HttpParams {
    private static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");

    private final LinkedHashMap<String, List<String>> urlParams = new LinkedHashMap<>();
    private final LinkedHashMap<String, List<File>> fileParams = new LinkedHashMap<>();

    public HttpParams put(String key, Object value, boolean... replace) {
        if (key == null || value == null) {
            return this;
        }
        if (value instanceof File) {
            return put(key, (File) value);
        }
        boolean replacing = replace == null || replace.length == 0 || replace[0];
        List<String> values = urlParams.get(key);
        if (values == null || replacing) {
            values = new ArrayList<>();
            urlParams.put(key, values);
        }
        values.add(String.valueOf(value));
        return this;
    }

    public HttpParams put(String key, File file) {
        if (key == null || file == null) {
            return this;
        }
        List<File> files = new ArrayList<>();
        files.add(file);
        fileParams.put(key, files);
        return this;
    }

    /** Field values by key, in insertion order. */
    public Map<String, List<String>> getUrlParams() {
        return Collections.unmodifiableMap(urlParams);
    }

    /** Files by key, in insertion order. */
    public Map<String, List<File>> getFileParams() {
        return Collections.unmodifiableMap(fileParams);
    }

    public boolean hasFiles() {
        return !fileParams.isEmpty();
    }

    public boolean isEmpty() {
        return urlParams.isEmpty() && fileParams.isEmpty();
    }

    /** Multipart when a file is among the params, else url-encoded form. */
    public RequestBody toRequestBody() {
        return toRequestBody(false);
    }

    /** As {@link #toRequestBody()}, and multipart also when {@code forceMultipart} is true. */
    public RequestBody toRequestBody(boolean forceMultipart) {
        if ((!forceMultipart && fileParams.isEmpty()) || isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, List<String>> entry : urlParams.entrySet()) {
                for (String value : entry.getValue()) {
                    form.add(entry.getKey(), value);
                }
            }
            return form.build();
        }
        MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, List<String>> entry : urlParams.entrySet()) {
            for (String value : entry.getValue()) {
                multipart.addFormDataPart(entry.getKey(), value);
            }
        }
        for (Map.Entry<String, List<File>> entry : fileParams.entrySet()) {
            for (File file : entry.getValue()) {
                multipart.addFormDataPart(entry.getKey(), file.getName(), RequestBody.create(OCTET_STREAM, file));
            }
        }
        return multipart.build();
    }

    @Override
    public String toString() {
        return "HttpParams{fields=" + urlParams + ", files=" + fileParams + "}";
    }
}
