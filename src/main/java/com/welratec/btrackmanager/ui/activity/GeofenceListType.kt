/*
 * Gson type token for a list of GeofenceDataBean objects, keeping generic type at runtime.
 */
package com.welratec.btrackmanager.ui.activity

import com.google.gson.reflect.TypeToken
import com.welratec.btrackmanager.model.GeofenceDataBean

import java.util.ArrayList

class GeofenceListType : TypeToken<ArrayList<GeofenceDataBean>>()
