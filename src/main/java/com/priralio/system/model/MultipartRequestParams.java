/*
 * Collects the text fields and file streams of a multipart body, each in a LinkedHashMap so parts
 * come out in insertion order. The getters return these live maps, not copies.
 */
package com.priralio.system.model;

import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * multipart 请求体的各部分:文本字段与文件流,按加入的顺序保存
 */
public class MultipartRequestParams {

    private final Map<String, String> stringParams = new LinkedHashMap<String, String>();
    private final Map<String, FilePart> fileParams = new LinkedHashMap<String, FilePart>();

    /**
     * Null keys or values are dropped silently; a repeated key replaces the old value but keeps
     * its original position.
     */
    public void put(String key, String value) {
        if (key != null && value != null) {
            stringParams.put(key, value);
        }
    }

    /**
     * The stream is only stored here, not read or closed.
     */
    public void put(String key, InputStream stream, String fileName, String contentType) {
        if (key != null && stream != null) {
            fileParams.put(key, new FilePart(stream, fileName, contentType));
        }
    }

    public Map<String, String> getStringParams() {
        return stringParams;
    }

    public Map<String, FilePart> getFileParams() {
        return fileParams;
    }

    /**
     * 一个文件部分:数据流、文件名和 MIME 类型
     */
    public static class FilePart {
        public final InputStream inputStream;
        public final String fileName;
        public final String contentType;

        public FilePart(InputStream inputStream, String fileName, String contentType) {
            this.inputStream = inputStream;
            this.fileName = fileName;
            this.contentType = contentType;
        }
    }
}
