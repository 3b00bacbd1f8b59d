package com.utils;

/**
 * A file to upload in a multipart form: its name, bytes, form field and content type.
 */
public class FormFile {
	public String filename;
	public byte[] data;
	public String field;
	public String contentType;

	public FormFile(String filename, byte[] data, String field, String contentType) {
		this.filename = filename;
		this.data = data;
		this.field = field;
		this.contentType = contentType;
	}
}
