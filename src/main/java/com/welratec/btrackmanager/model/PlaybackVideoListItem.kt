/*
 * Carries one playback video's times, file, URL and channel details; every parameter has a
 * default, so a no-arg constructor exists.
 */
package com.welratec.btrackmanager.model

import java.io.Serializable

class PlaybackVideoListItem(
    var duration: String = "",
    var fromDateTime: String = "",
    var toDateTime: String = "",
    var fileName: String = "",
    var fromTime: Long = 0,
    var toTime: Long = 0,
    var videoUrl: String = "",
    var channelNumber: String = "",
    var channelStatusUrl: String = ""
):Serializable{

}
