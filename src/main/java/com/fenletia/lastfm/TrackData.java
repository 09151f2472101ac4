package com.fenletia.lastfm;

/**
 * One album found by the Last.fm search.
 */
public class TrackData {
}
