/*
 * Maps an rtmp XML root to its server element; strict=false lets unknown elements pass.
 */
package com.welratec.btrackmanager.model

import com.welratec.btrackmanager.model.xmlmodels.Server

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(name = "rtmp", strict = false)
class ChannelStatusXML {
    @field:Element(name = "server")
    var server: Server? = null
}
