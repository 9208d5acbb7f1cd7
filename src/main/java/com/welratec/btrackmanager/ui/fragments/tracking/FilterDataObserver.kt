/*
 * Receives the one-shot filter list response for LiveTracking and stores its subscription in
 * dspFilter. Non-empty data is added to the filter adapter along with htSaveData, and expandGroup
 * is then posted. A failed response or an error shows the server error toast.
 */
package com.welratec.btrackmanager.ui.fragments.tracking

import android.os.Handler

import com.welratec.btrackmanager.model.FilterItems
import com.welratec.btrackmanager.remote.ApiResponse

import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable

class FilterDataObserver(private val tracking: LiveTracking) : SingleObserver<ApiResponse<java.util.ArrayList<FilterItems>>> {

    override fun onSubscribe(d: Disposable) {
        tracking.dspFilter = d
    }

    override fun onSuccess(response: ApiResponse<java.util.ArrayList<FilterItems>>) {
        if (response.isSuccess) {
            // An empty list skips addData, but the groups are still expanded.
            if (response.data.size > 0) {
                tracking.adFilter!!.addData(response.data,tracking.htSaveData)
            }

            Handler().post(object : Runnable {
                override fun run() {
                    tracking.expandGroup()
                }
            })
        } else {
            tracking.serverErrorToast()
        }
    }

    override fun onError(e: Throwable) {
        tracking.serverErrorToast()
    }
}
