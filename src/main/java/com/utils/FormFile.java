package com.utils;

public class FormFile {
	public FormFile(String filename, byte[] data, String field, String contentType) {
	}
}
