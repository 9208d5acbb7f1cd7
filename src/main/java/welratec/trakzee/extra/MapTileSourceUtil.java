package welratec.trakzee.extra;

import android.content.Context;

import com.google.gson.Gson;
import com.welratec.btrackmanager.model.MapTypeBean;
import com.welratec.btrackmanager.remote.MyRetrofit;
import com.welratec.btrackmanager.session.SessionHelper;

import org.osmdroid.tileprovider.tilesource.ITileSource;
import org.osmdroid.tileprovider.tilesource.OnlineTileSourceBase;
import org.osmdroid.util.MapTileIndex;

/**
 * osmdroid tile sources for the OSM map ids: the tracking server's street tiles (map id 3 and any
 * unknown id) and HERE tiles (map id 4) built with the keys of the saved map provider data.
 */
public class MapTileSourceUtil {

    /**
     * Street tiles in the z/x/y.png layout, from the tracking server the app is connected to
     * ({@link MyRetrofit#BASE_URL}, read for each tile). Read as a field by some callers and
     * through getWelratecTileSource() by others, so both exist.
     */
    public static final ITileSource welratecTileSource = new OnlineTileSourceBase(
            "Welratec", 0, 19, 256, ".png", new String[]{""}) {
        @Override
        public String getTileURLString(long pMapTileIndex) {
            return MyRetrofit.BASE_URL + "tiles/" + MapTileIndex.getZoom(pMapTileIndex) + "/"
                    + MapTileIndex.getX(pMapTileIndex) + "/" + MapTileIndex.getY(pMapTileIndex) + mImageFilenameEnding;
        }
    };

    public static ITileSource getWelratecTileSource() {
        return welratecTileSource;
    }

    /**
     * HERE map tiles (normal day scheme, 256 px PNG). A map_key is sent as apiKey; without one,
     * app_id and app_key are sent as app_id and app_code. Missing provider data gives empty keys.
     */
    public static ITileSource getHereMapTileSource(Context context) {
        MapTypeBean.KeysEntity keys = null;
        if (context != null) {
            MapTypeBean bean = new Gson().fromJson(new SessionHelper(context).getMapProviderData(), MapTypeBean.class);
            if (bean != null) {
                keys = bean.getKeys();
            }
        }
        if (keys == null) {
            keys = new MapTypeBean.KeysEntity();
        }
        final boolean hasMapKey = keys.getMapKey() != null && !keys.getMapKey().isEmpty();
        final String query = hasMapKey
                ? "?apiKey=" + keys.getMapKey()
                : "?app_id=" + keys.getAppId() + "&app_code=" + keys.getAppKey();
        String host = hasMapKey ? ".base.maps.ls.hereapi.com" : ".base.maps.api.here.com";
        String[] baseUrls = new String[4];
        for (int i = 0; i < baseUrls.length; i++) {
            baseUrls[i] = "https://" + (i + 1) + host + "/maptile/2.1/maptile/newest/normal.day/";
        }
        return new OnlineTileSourceBase("HereMap", 0, 20, 256, ".png", baseUrls) {
            @Override
            public String getTileURLString(long pMapTileIndex) {
                return getBaseUrl() + MapTileIndex.getZoom(pMapTileIndex) + "/"
                        + MapTileIndex.getX(pMapTileIndex) + "/" + MapTileIndex.getY(pMapTileIndex)
                        + "/256/png8" + query;
            }
        };
    }
}
