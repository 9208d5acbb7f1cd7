/*
 * Captures the generic ArrayList<GeofenceDataBean> type so Gson can deserialize JSON into that
 * list.
 */
package com.welratec.btrackmanager.ui.fragments.tracking

import com.google.gson.reflect.TypeToken
import com.welratec.btrackmanager.model.GeofenceDataBean

class GeofenceListTypeToken : TypeToken<java.util.ArrayList<GeofenceDataBean>>() {}
