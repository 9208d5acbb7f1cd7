/*
 * Shows a vehicle's live camera channels in a two-column grid or a single-column list. On create,
 * it builds one VideoData per channel from the "vehicleModel" extra and asks the server to start
 * streaming on every channel in turn. Once all those requests finish, it attaches the data to the
 * RecyclerView adapter. A timer polls the server's stream status every ten seconds and re-requests
 * streaming for any channel whose stream is missing or inactive. htVideoData and htUrlStatus, both
 * keyed by two-digit channel number, are shared by channel building, status polling, filtering and
 * the full-screen hand-off, while the adapter's players follow resume, pause and destroy.
 */
package com.welratec.btrackmanager.ui.activity.livecamera.mdvr

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.Toolbar
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View

import com.google.gson.JsonObject
import com.welratec.btrackmanager.R
import com.welratec.btrackmanager.extra.utility.MainUtility
import com.welratec.btrackmanager.model.ChannelStatusXML
import com.welratec.btrackmanager.model.TooltipItem
import com.welratec.btrackmanager.model.VideoData
import com.welratec.btrackmanager.model.xmlmodels.Stream
import com.welratec.btrackmanager.remote.ApiResponse
import com.welratec.btrackmanager.remote.TestMyRetrofit
import com.welratec.btrackmanager.remote.VtsService
import com.welratec.btrackmanager.ui.adapter.LiveVideoAdapter
import com.welratec.btrackmanager.widget.BaseActivity

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_live_video_portrait.*

import java.util.concurrent.TimeUnit

class LiveVideoPortraitActivity : BaseActivity(), LiveVideoAdapter.OnFullScreenListener {

    /**
     * Holds the start-request observables; the no-argument setStartVehicleCamera appends one per
     * channel and returns this list for concat in onCreate.
     */
    private val alObserver = arrayListOf<Observable<ApiResponse<JsonObject>>>()

    private lateinit var adapter: LiveVideoAdapter

    /**
     * Starts as GRID, so the first layout has two columns.
     */
    private var videoMode = VideoMode.GRID

    private lateinit var tooltipItem: TooltipItem

    private lateinit var gridLayoutManager: GridLayoutManager

    private lateinit var menuListGrid: MenuItem

    /**
     * Maps channel number ("01", "02", …) to its VideoData; insertion order keeps channels sorted,
     * which getSelectedChannels relies on when matching by index.
     */
    private val htVideoData = LinkedHashMap<String, VideoData>()
    /**
     * Maps channel number to the stream file path, which getChannelStatus compares against the
     * stream names the server reports.
     */
    private val htUrlStatus = LinkedHashMap<String, String>()
    /**
     * Captured in the timer observer's onSubscribe and disposed in onDestroy.
     */
    private var timerDisposable: Disposable? = null
    private var startDisposable: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_live_video_portrait)
        bindToolBar()
        displayHomeButton()
        MainUtility.setStatusBarColor(this, R.color.colorLiveStreamBg)
        findViewById<Toolbar>(R.id.toolbar).setNavigationIcon(R.drawable.ic_back_blue)
        findViewById<Toolbar>(R.id.toolbar).title = getString(R.string.live_video)

        // The first tick fires at once, but restarts loop over htUrlStatus keys, which stay empty
        // until getChannelList fills them.
        startStatusTimer()

        // Span count 1 is temporary; changeLayoutManager sets 2 when the adapter is attached in
        // GRID mode.
        gridLayoutManager = GridLayoutManager(this, 1)
        rvPlayer.layoutManager = gridLayoutManager
        adapter = LiveVideoAdapter(this, this)

        // Without extras, no channels are built and the adapter is never attached, though the
        // status timer keeps running.
        if (intent.extras != null) {
            tooltipItem = intent.getSerializableExtra("vehicleModel") as TooltipItem
            getChannelList()
            showProgressDialog(true)
            // concat subscribes to each channel's request only after the previous one completes;
            // failures are turned into error responses upstream, so the chain always reaches
            // doOnComplete, which hides the progress dialog and shows the players. With zero
            // channels it completes immediately.
            startDisposable = Observable.concat(setStartVehicleCamera())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete {
                    showProgressDialog(false)
                    initRecyclerView()
                }.subscribe()
        }
    }

    /**
     * Layout and grid flag are applied before data is added, so items bind in the current mode.
     */
    private fun initRecyclerView() {
        changeLayoutManager()
        rvPlayer.adapter = adapter
        adapter.addData(ArrayList(htVideoData.values))
    }

    /**
     * Ticks at 0, 10, 20… seconds until disposed; completion and errors are ignored.
     */
    private fun startStatusTimer() {
        Observable.interval(0, 10, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io())
            .subscribe(object : io.reactivex.Observer<Long> {
                override fun onComplete() {
                }

                override fun onSubscribe(d: Disposable) {
                    timerDisposable = d
                }

                override fun onNext(t: Long) {
                    getChannelStatus()
                }

                override fun onError(e: Throwable) {
                }

            })
    }

    /**
     * Requests the "stat" status, parsed into ChannelStatusXML and delivered on the main thread;
     * errors are only logged.
     */
    private fun getChannelStatus() {

        TestMyRetrofit.getInstance().create(VtsService::class.java)
            .getChannelStatus("stat")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : io.reactivex.Observer<ChannelStatusXML> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(t: ChannelStatusXML) {
                    // Only the application named "live" (any case) is examined.
                    t.server?.application!!.forEach { application ->
                        if (application.name.equals("live", ignoreCase = true)) {
                            val streams = application.live?.stream
                            // Streams are indexed by name; if two share a name, the later one
                            // wins.
                            val htChannelStatus = LinkedHashMap<String, Stream>()
                            streams?.forEach { stream ->
                                htChannelStatus[stream.name!!] = stream
                            }

                            // Restart every channel whose stream is missing or inactive on the server
                            if (htChannelStatus.size > 0) {
                                // Each key's value is a file path such as "live_<imei>_01_00"; a
                                // channel is restarted when no stream has that name or when its
                                // stream has no active value.
                                htUrlStatus.keys.forEachIndexed { index, channelNum ->
                                    if (htChannelStatus.containsKey(htUrlStatus[channelNum])) {
                                        val status = htChannelStatus[htUrlStatus[channelNum]]
                                        if (status?.active == null) {
                                            setStartVehicleCamera(channelNum)
                                        }
                                    } else {
                                        // If the server reports no streams at all, the else branch
                                        // below restarts every channel.
                                        setStartVehicleCamera(channelNum)
                                    }
                                }
                            } else
                                htUrlStatus.keys.forEachIndexed { index, channelNum ->
                                    setStartVehicleCamera(channelNum)
                                }
                        }
                    }
                }


                override fun onError(e: Throwable) {
                    Log.d("liveVideo", e.message.toString())
                }

                override fun onComplete() {
                }
            })
    }

    /**
     * Fire-and-forget start for one channel, used by status polling. The map key is passed as the
     * channel number, which equals VideoData.channelNumber because getChannelList sets both from
     * the same string. The response is only logged and no disposable is kept.
     */
    private fun setStartVehicleCamera(channelNum: String) {
        remote.getMdvrLiveVideo(
            "setStreamingStatus",
            tooltipItem.VEHICLE_ID, "live", channelNum, htVideoData[channelNum]?.receiverUrl,
            htVideoData[channelNum]?.cameraTypeName, tooltipItem.imeino.toLong(), helper.userId
        )
            .subscribeOn(Schedulers.io())
            .subscribe(object : io.reactivex.Observer<ApiResponse<JsonObject>> {
                override fun onComplete() {
                    Log.d("liveVideo", "onComplete")
                }

                override fun onSubscribe(d: Disposable) {
                    Log.d("liveVideo", "onSubscribe")
                }

                override fun onNext(t: ApiResponse<JsonObject>) {
                    Log.d("liveVideo", t.toString())
                }

                override fun onError(e: Throwable) {
                    Log.d("liveVideo", e.message.toString())
                }
            })
    }

    /**
     * Builds the requests without subscribing; onCreate subscribes through concat.
     */
    private fun setStartVehicleCamera(): ArrayList<Observable<ApiResponse<JsonObject>>> {
        htVideoData.keys.forEach { channelNum ->
            val observer = remote.getMdvrLiveVideo(
                "setStreamingStatus",
                tooltipItem.VEHICLE_ID, "live", htVideoData[channelNum]?.channelNumber,
                htVideoData[channelNum]?.receiverUrl,
                htVideoData[channelNum]?.cameraTypeName, tooltipItem.imeino.toLong(), helper.userId
            )
                .onErrorReturn {
                    // Replacing an error with an error response keeps concat going past a failed
                    // channel.
                    ApiResponse.getErrorApi()
                }
                .flatMap { apiResponse ->
                    if (apiResponse.isSuccess) {
                        Log.d(
                            "liveVideo",
                            apiResponse.toString()
                        )
                    }
                    // Passes every response through unchanged; only successes are logged.
                    Observable.just(apiResponse)
                }
            alObserver.add(observer)
        }

        return alObserver
    }

    /**
     * Runs its build only while htVideoData is empty, so channels are created once per activity
     * instance.
     */
    private fun getChannelList() {
        no_data_view_white.visibility = View.GONE
        rvPlayer.visibility = View.VISIBLE
        if (htVideoData.size == 0) {
            // A total of zero or less shows the empty view instead of the player list.
            if (tooltipItem.videoData!!.totalChannel > 0) {
                // Channels 01 to totalChannel.
                for (index in 1..tooltipItem.videoData!!.totalChannel) {
                    // Zero-pads to two digits: index 3 gives "03", index 12 gives "12".
                    val channelNum = "%02d".format(index)
                    val videoData = VideoData()
                    // The first element becomes the playable RTMP URL; the second, the bare file
                    // path, is kept for status matching.
                    val videoUrl = generateVideoUrl(channelNum, VideoType.RTMP)
                    videoData.videoUrl = videoUrl.first
                    videoData.channelNumber = channelNum
                    videoData.channelTitle = getString(R.string.channel) + " " + channelNum
                    videoData.receiverUrl = tooltipItem.videoData!!.receiverUrl
                    videoData.cameraTypeName = tooltipItem.videoData!!.cameraTypeName
                    htVideoData[channelNum] = videoData
                    htUrlStatus[channelNum] = videoUrl.second
                }
            } else {
                no_data_view_white.visibility = View.VISIBLE
                rvPlayer.visibility = View.GONE
            }
        }
    }

    private fun generateVideoUrl(channelNum: String, urlType: VideoType): Pair<String, String> {
        val url: String
        val filePath: String
        if (urlType == VideoType.HLS) {
            filePath = "live_" + tooltipItem.imeino + "_" + channelNum + "_" + "00" + "_hi"
            url = "http://" + tooltipItem.videoData!!.broadcastUrl + "/" + filePath + ".m3u8"
        } else {
            filePath = "live_" + tooltipItem.imeino + "_" + channelNum + "_" + "00"
            url = "rtmp://" + tooltipItem.videoData!!.broadcastUrl + "/live" + "/" + filePath
        }
        return Pair(url, filePath)
    }

    /**
     * LIST gives one column with no padding; GRID gives two columns padded on all sides by
     * player_grid_margin.
     */
    private fun changeLayoutManager() {
        var dpAsPixels = 0
        if (videoMode == VideoMode.LIST) {
            gridLayoutManager.spanCount = 1
            adapter.setIsGrid(false)
        } else {
            gridLayoutManager.spanCount = 2
            adapter.setIsGrid(true)
            dpAsPixels = resources.getDimension(R.dimen.player_grid_margin).toInt()
        }

        rvPlayer.setPadding(dpAsPixels, dpAsPixels, dpAsPixels, dpAsPixels)
        // Rebinds every item so each one picks up the new grid flag.
        adapter.notifyDataSetChanged()
    }

    /**
     * Applies the selection returned by the channel-list screen. Its first element is dropped, and
     * each remaining element i is matched to the i-th channel in htVideoData order. Flags are set
     * on the same VideoData objects the map holds, and players are released before the list is
     * re-added.
     */
    private fun getSelectedChannels(mediaObjects: ArrayList<VideoData>) {
        adapter.releasePlayers()
        mediaObjects.removeAt(0)
        val mediaList = ArrayList(htVideoData.values)
        for (i in 0 until mediaObjects.size) {
            mediaList[i].isSelected = mediaObjects[i].isSelected
        }
        adapter.addData(mediaList)
    }

    override fun onResume() {
        super.onResume()
        // Players start only when a connection is available.
        if (isInternetAvailable()) {
            adapter.startPlayers()
        }
    }

    override fun onPause() {
        // Players are stopped before the superclass pause runs.
        adapter.stopPlayers()
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases players and disposes the start chain and the timer; status and single-channel
        // start requests are not tracked.
        adapter.releasePlayers()
        startDisposable?.dispose()
        if (timerDisposable != null && timerDisposable?.isDisposed == false)
            timerDisposable?.dispose()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_live_streaming, menu)
        menuListGrid = menu.findItem(R.id.menu_list_grid)
        // The icon and title show the mode a tap switches to: LIST shows the grid icon.
        if (videoMode == VideoMode.LIST) {
            menuListGrid.setIcon(R.drawable.ic_grid)
            menuListGrid.title = getString(R.string.grid_list)
        } else {
            menuListGrid.setIcon(R.drawable.ic_list)
            menuListGrid.title = getString(R.string.list_grid)
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_list_grid -> {
                // Toggles the mode, then re-lays out before updating the item's icon.
                videoMode = if (videoMode == VideoMode.LIST) VideoMode.GRID else VideoMode.LIST
                changeLayoutManager()
                if (videoMode == VideoMode.LIST) {
                    item.setIcon(R.drawable.ic_grid)
                    item.title = getString(R.string.grid_list)
                } else {
                    item.setIcon(R.drawable.ic_list)
                    item.title = getString(R.string.list_grid)
                }
            }
            R.id.menu_live_streaming_filter -> {
                // Request code 1001 is matched in onActivityResult; the current channel list is
                // sent so the filter screen can show it.
                startActivityForResult(
                    Intent(this, LiveVideoChannelListActivity::class.java)
                        .putExtra("vehicleModel", tooltipItem)
                        .putExtra("liveVideoList", ArrayList(htVideoData.values))
                    ,
                    1001
                )
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Opens the landscape player with this channel's stream details, including its status file
     * path; without a connection it opens the settings dialog instead.
     */
    override fun onEnterFullScreen(position: Int, videoData: VideoData) {
        if (isInternetAvailable()) {
            startActivity(
                Intent(this, LiveVideoLandscapeActivity::class.java)
                    .putExtra("vehicleId", tooltipItem.VEHICLE_ID)
                    .putExtra("imeiNo", tooltipItem.IMEINO)
                    .putExtra("channelReceiverUrl", videoData.receiverUrl)
                    .putExtra("channelCameraType", videoData.cameraTypeName)
                    .putExtra("channelUrl", videoData.videoUrl)
                    .putExtra("channelName", videoData.channelTitle)
                    .putExtra("channelNumber", videoData.channelNumber)
                    .putExtra("channelStatusUrl", htUrlStatus[videoData.channelNumber])
                    .putExtra("isFromLive", true)
            )
        } else {
            openSettingDialog()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request 1001 with non-null data is handled; resultCode is not checked.
        if (requestCode == 1001) {
            if (data != null) {
                val channelList = data.getSerializableExtra("channelList") as ArrayList<VideoData>
                getSelectedChannels(channelList)
            }
        }
    }

    /**
     * Chooses between the list layout (one column) and the grid layout (two columns).
     */
    enum class VideoMode {
        LIST,
        GRID
    }

    /**
     * Chooses the scheme and path format in generateVideoUrl.
     */
    enum class VideoType {
        HLS,
        RTMP
    }
}
