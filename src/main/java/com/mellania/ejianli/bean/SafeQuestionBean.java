/*
 * Holds one question entered while creating a rectification notice: its type, description,
 * location and type name, plus three lists of local media files (photos, voice recordings and
 * videos), each entry holding a full path.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 新建整改通知单和详情中的问题列表
 */
public class SafeQuestionBean implements Serializable {

	public String check_question_type_id;
	public String question_describe;
	public String question_location;
	public String question_type_name;
	/**
	 * The three media lists start out empty rather than null, so callers can add to them at once.
	 * Because they are public, they can still be reassigned to null from outside.
	 */
	public List<PhotoFile> photoPaths = new ArrayList<>();
	public List<VoiceFile> voicePaths = new ArrayList<>();
	public List<VideoFile> videoPaths = new ArrayList<>();

	/**
	 * The three file classes are separate types, each wrapping one path string, so a photo entry
	 * cannot be put into the voice or video list.
	 */
	public static class PhotoFile implements Serializable {
		public String path;//全路径
	}

	public static class VoiceFile implements Serializable {
		public String path;//全路径
	}

	public static class VideoFile implements Serializable {
		public String path;//全路径
	}
}
