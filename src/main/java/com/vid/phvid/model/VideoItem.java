/*
 * Immutable holder of one video's display name, uri, file path, and its duration and size as
 * ready-made text; the getters and the two public fields are the only ways to read them.
 */
package com.vid.phvid.model;

import android.graphics.Bitmap;

/** One row of the video list: what the media store tells of a video. */
public class VideoItem
{
	private final String name;
	public final String uri;
	public final String path;
	private final String duration;
	private final String size;

	public VideoItem(String name, String uri, String path, String duration, String size, Bitmap thumbnail)
	{
		this.name = name;
		this.uri = uri;
		this.path = path;
		this.duration = duration;
		this.size = size;
	}

	public String getName()
	{
		return name;
	}

	public String getDuration()
	{
		return duration;
	}

	public String getSize()
	{
		return size;
	}

	public String getUri()
	{
		return uri;
	}
}
