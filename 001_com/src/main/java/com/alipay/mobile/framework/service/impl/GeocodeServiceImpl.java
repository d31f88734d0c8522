/*
 * Provides forward geocoding, reverse geocoding and point-of-interest search, mostly through RPC
 * proxies obtained from the framework's RpcService, plus a second POI path that queries the
 * Foursquare venues HTTP API. POI searches enter through the searchpoi overloads, which build or
 * pass a SearchPoiRequest into switchSearchPoi; that validates it and starts a new thread running
 * either doSearchPoiByRpc or doSearchPoiByFoursquare, so results reach the OnPoiSearchListener on
 * that worker thread. Both search paths report a Performance record with item count, outcome and
 * elapsed time to the monitor logger. geocode, reGeocode and reverse run synchronously on the
 * caller's thread and map RPC response objects into the map model's result types. The Foursquare
 * credentials are instance fields that non-empty config values overwrite, so an overwrite persists
 * for later searches on the same instance.
 */
package com.alipay.mobile.framework.service.impl;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.monitor.Performance;
import com.alipay.mobile.common.logging.api.monitor.PerformanceID;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.framework.service.GeocodeService;
import com.alipay.mobile.framework.service.OnPoiSearchListener;
import com.alipay.mobile.framework.service.OnReGeocodeListener;
import com.alipay.mobile.framework.service.common.RpcService;
import com.alipay.mobile.map.exception.GeocodeException;
import com.alipay.mobile.map.model.LatLonPoint;
import com.alipay.mobile.map.model.SearchPoiRequest;
import com.alipay.mobile.map.model.geocode.Crossroad;
import com.alipay.mobile.map.model.geocode.GeocodeResult;
import com.alipay.mobile.map.model.geocode.PoiItem;
import com.alipay.mobile.map.model.geocode.ReGeocodeResult;
import com.alipay.mobile.map.model.geocode.RegeocodeRoad;
import com.alipay.mobile.map.model.geocode.StreetNumber;
import com.alipay.mobilelbs.rpc.geo.req.GeocodeRequest;
import com.alipay.mobilelbs.rpc.geo.req.ReGeocodeRequest;
import com.alipay.mobilelbs.rpc.geo.resp.Geocode;
import com.alipay.mobilelbs.rpc.geo.resp.GeocodeResponse;
import com.alipay.mobilelbs.rpc.geo.resp.POI;
import com.alipay.mobilelbs.rpc.geo.resp.POIPB;
import com.alipay.mobilelbs.rpc.geo.resp.ReGeocodeResponse;
import com.alipay.mobilelbs.rpc.geo.resp.Road;
import com.alipay.mobilelbs.rpc.geo.resp.RoadInter;
import com.alipay.mobilelbs.rpc.spatial.search.GeoSearchService;
import com.alipay.mobilelbs.rpc.spatial.search.req.GeoSearchRequestPB;
import com.alipay.mobilelbs.rpc.spatial.search.resp.GeoSearchResponsePB;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class GeocodeServiceImpl  extends GeocodeService {

    private static final String TAG                 = "GeocodeServiceImpl";
    /**
     * Category filter sent as req.types whenever the caller supplies no types; the RPC search
     * receives it unchanged.
     */
    private       String        SEARCH_CATEGORY     = "05|0601|0602|0603|0604|0605|0606|0607|0610|0613|0711|072001|08|0901|0902|10|11|1201|1202|120301|120302|130100|1400|1401|1402|1403|1404|1405|1406|1407|1408|1409|1410|1411|1412|150104|150200|150300|170100|1902|190500|190600|190700|22";
    /**
     * Client id placed in the Foursquare URL; doSearchPoiByFoursquare replaces it with the
     * "android_foursquare_client_id" config value when that value is non-empty, and the
     * replacement stays for every later call on this instance.
     */
    private       String        client_id           = "YOUR_FOURSQUARE_CLIENT_ID";
    /**
     * Client secret placed in the Foursquare URL and masked in logs; it is overwritten from
     * "android_foursquare_client_secret" under the same non-empty rule as client_id.
     */
    private       String        client_secret       = "YOUR_FOURSQUARE_CLIENT_SECRET";

    /**
     * The service keeps no resources beyond its credential fields, so neither lifecycle hook has
     * anything to set up or release.
     */
    @Override
    protected void onCreate(Bundle intent) {

    }

    @Override
    protected void onDestroy(Bundle intent) {

    }

    /**
     * Copies one RPC POI into a PoiItem and attaches the response-wide dtLogMonitor. Any exception
     * is swallowed, so the item is still returned with every field set before the failing setter
     * and the rest left at their defaults.
     */
    private PoiItem convertToMyPoiItemFromRpc(POIPB poiPb, String dtLogMonitor){
        PoiItem poi = new PoiItem();
        try {
            poi.setAdCode(poiPb.adcode);
            poi.setAdName(poiPb.adname);
            poi.setCityCode(poiPb.citycode);
            poi.setCityName(poiPb.cityname);
            poi.setDirection(poiPb.direction);
            // A null distance throws during unboxing here, which leaves every later field,
            // including coordinates, id and title, unset on the returned item.
            poi.setDistance(poiPb.distance.intValue());
            poi.setEmail(poiPb.email);
            LatLonPoint latLonPoint = new LatLonPoint();
            latLonPoint.setLatitude(poiPb.latitude);
            latLonPoint.setLongitude(poiPb.longitude);
            poi.setLatLonPoint(latLonPoint);
            poi.setPoiId(poiPb.id);
            poi.setPostcode(poiPb.postcode);
            poi.setProvinceCode(poiPb.pcode);
            poi.setProvinceName(poiPb.pname);
            poi.setSnippet(poiPb.address);
            poi.setTel(poiPb.tels);
            poi.setTitle(poiPb.name);
            poi.setTypeDes(poiPb.typedes);
            poi.setWebsite(poiPb.website);
            poi.setShopID(poiPb.shopid);
            poi.setMunicipality(poiPb.municipality);
            poi.setDtLogMonitor(dtLogMonitor);
        } catch (Exception e) {
        }
        return poi;
    }

    /**
     * Runs synchronously, normally on the worker thread started by switchSearchPoi. It calls
     * GeoSearchService.placeAround once and informs the listener once: with a null list and page
     * -1 on any failure, or with the converted list and the caller's pageNum on success. In both
     * cases it records a monitor entry afterwards.
     */
    final void doSearchPoiByRpc(final LatLonPoint latlng, final String kw, final int pageSize, final int pageNum, final OnPoiSearchListener listener, final int radius, final String appKey, final String city, final String types,final float accuracy) {
         // With no listener there is nowhere to deliver results, so it returns before any RPC or
         // monitoring happens.
         if (listener == null){
            LoggerFactory.getTraceLogger().error(TAG, "listener == null");
            return;
        }
        // latlng is null for keyword-only searches, so the log writes zeros instead of
        // dereferencing it.
        if (latlng != null) {
            LoggerFactory.getTraceLogger().info(TAG, "doSearchPoiByRpc by rpc start keywords = " + kw + "|pagesize = " + pageSize + "|pagenum = " + pageNum + "|radius = " + radius + "|latitude = "+ latlng.getLatitude() + "|longitude = "+latlng.getLongitude()+ "|city = " + city + "|appKey = " + appKey + "|types = " + types);
        }else{
            LoggerFactory.getTraceLogger().info(TAG, "doSearchPoiByRpc by rpc start keywords = " + kw + "|pagesize = " + pageSize + "|pagenum = " + pageNum + "|radius = " + radius + "|latitude = "+ "0.0" + "|longitude = "+"0.0"+ "|city = " + city + "|appKey = " + appKey + "|types = " + types);
        }
        // When no app key is given, the listener's class name is sent instead, so the request
        // still identifies the calling component.
        String realAppKey = appKey;
        if (TextUtils.isEmpty(appKey)){
            realAppKey = listener.getClass().getName();
        }
        // param1 holds the listener class, param2 the item count, param3 the elapsed milliseconds,
        // and the "success" extra is T or F.
        Performance performance = new Performance();
        performance.setSubType("AP_FOURSQUARE_SEARCH_POI");
        performance.setParam1(listener.getClass().getName());
        long start = System.currentTimeMillis();

        // The RPC proxy is looked up on every call rather than cached.
        RpcService rpcService = (RpcService) LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(RpcService.class.getName());
        GeoSearchService geoSearchService = rpcService.getRpcProxy(GeoSearchService.class);
        GeoSearchResponsePB resp = null;
        GeoSearchRequestPB req = new GeoSearchRequestPB();
        req.appKey = realAppKey ;
        // Without a point the coordinates keep the request's defaults, and the search relies on
        // keywords and city; switchSearchPoi guarantees that at least one of point or keywords is
        // present.
        if (latlng != null){
            req.latitude = latlng.getLatitude();
            req.longitude = latlng.getLongitude();
        }
        req.keywords = kw;
        req.radius = radius;
        // Callers number pages from zero, while the RPC numbers them from one: pageNum 0 requests
        // page 1, and the listener still receives the caller's original pageNum. The page size
        // travels as offset.
        req.page = pageNum + 1;
        req.offset = pageSize;
        req.accuracy = accuracy;
        // A null or empty types string falls back to SEARCH_CATEGORY, so the search is never sent
        // without a category filter.
        if (TextUtils.isEmpty(types)){
            req.types = SEARCH_CATEGORY;
        }else {
            req.types = types;
        }
        req.sortrule = "weight";
        req.city = city;
        // Any Throwable from the RPC leaves resp null, so transport errors take the same failure
        // branch as an empty or rejected response.
        try {
            resp = geoSearchService.placeAround(req);
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error(TAG, "geoSearchService error", e);
        }
        // Status 0 counts as failure. The listener gets null with page -1 and the caller's
        // pageSize, and the monitor records 0 items and success F.
        if (resp == null || resp.status == 0 || resp.pois == null){
            LoggerFactory.getTraceLogger().info(TAG, "geoSearchService resp == null || geoSearchService.status == 0 || resp.pois == null");
            listener.onPoiSearched(null, -1, pageSize);
            performance.setParam2("0");
            performance.addExtParam("success", "F");
            performance.setParam3(String.valueOf(System.currentTimeMillis() - start));
            LoggerFactory.getMonitorLogger().performance(PerformanceID.MONITORPOINT_PERFORMANCE, performance);
            return;
        }
        LoggerFactory.getTraceLogger().info(TAG, "geoSearchService resp resp.pois.size = " + resp.pois.size());
        List<PoiItem> list = new ArrayList<PoiItem>();
        // Null entries are skipped, so the list can be shorter than resp.pois: 10 entries with 2
        // nulls yield 8 items, and 8 is what the listener gets and param2 records. An empty pois
        // list still takes the success path, so the listener receives an empty list, not null.
        for (POIPB poiPb : resp.pois){
            if (poiPb != null){
                PoiItem poi = convertToMyPoiItemFromRpc(poiPb, resp.dtLogMonitor);
                list.add(poi);
                LoggerFactory.getTraceLogger().info(TAG, "poiItem id = " + poiPb.id +"  | snippet = "+ poiPb.address + "  | title = " + poiPb.name);
            }
        }

        LoggerFactory.getTraceLogger().info(TAG, "got POI mOnSearchListener != null items.count = " + list.size());
        listener.onPoiSearched(list,pageNum, pageSize);
        performance.setParam2(list.size()+"");
        performance.addExtParam("success", "T");
        performance.setParam3(String.valueOf(System.currentTimeMillis() - start));
        LoggerFactory.getMonitorLogger().performance(PerformanceID.MONITORPOINT_PERFORMANCE, performance);
    }

    /**
     * Reads a config key through ConfigService from the micro-application context. It returns ""
     * when the context or the service is missing and otherwise whatever getConfig gives, which may
     * be null, so callers test the result with TextUtils.isEmpty.
     */
    private String getConfigValue(String key){
        String switchValue = "";
        MicroApplicationContext microApplicationContext = LauncherApplicationAgent.getInstance().getMicroApplicationContext();
        if (microApplicationContext == null) {
            LoggerFactory.getTraceLogger().info(TAG, "microApplicationContext not found");
            return switchValue;
        }

        ConfigService configService = (ConfigService) microApplicationContext.getExtServiceByInterface(ConfigService.class.getName());
        if (configService == null){
            LoggerFactory.getTraceLogger().info(TAG, "ConfigService not found");
            return switchValue;
        }
        switchValue = configService.getConfig(key);
        // values read here are credentials, so only their presence is logged
        LoggerFactory.getTraceLogger().info(TAG, "key = " + key +"|switchValue = " + (TextUtils.isEmpty(switchValue) ? switchValue : "***"));
        return switchValue;
	}

    /**
     * Reads the whole stream into one string and closes the stream in finally. A null stream gives
     * "". On an IOException mid-read, it returns whatever was appended before the failure.
     */
    private String streamToString(InputStream inputStream) {
        String line = "";
        if (inputStream != null) {
            StringBuilder response = new StringBuilder();
            BufferedReader rd = null;
            try {
                rd = new BufferedReader(new InputStreamReader(inputStream));
                // readLine strips line terminators, so "a\nb" becomes "ab"; for JSON this is
                // harmless because newlines inside strings must be escaped and whitespace between
                // tokens carries no meaning.
                while ((line = rd.readLine()) != null) {
                    response.append(line);
                }
            } catch (IOException e) {
                LoggerFactory.getTraceLogger().info(TAG, "streamToString IOException e = "+e.getMessage());
            } finally {
                if (null != inputStream) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        LoggerFactory.getTraceLogger().info(TAG, "streamToString finally IOException e = "+e.getMessage());
                    }
                }
            }
            // line doubles as the return value, so a null stream leaves it as "".
            line = response.toString();
        }
        return line;
    }

    /**
     * Validates and dispatches POI searches. It only logs and returns on a null request, a null
     * listener, or a request with neither point nor keywords, and the listener is never called in
     * those cases. Otherwise it copies the request fields into finals for the anonymous Runnable
     * and starts a fresh, unpooled thread for each search.
     */
    private void switchSearchPoi(final Context context, final OnPoiSearchListener listener, final SearchPoiRequest request, final String appKey){

        if (request == null) {
            LoggerFactory.getTraceLogger().error(TAG, "request = null");
            return;
        }
        if (listener == null) {
            LoggerFactory.getTraceLogger().error(TAG, "listener = null");
            return ;
        }
        final LatLonPoint latlng = request.getLatlng();
        final String keywords = request.getKeywords();
        // A search needs a point or keywords; a city-only request with a null point and empty
        // keywords stops here.
        if (latlng == null && TextUtils.isEmpty(keywords)){
            LoggerFactory.getTraceLogger().error(TAG, "latlng = null && keywords = null");
            return ;
        }
        final int pagesize = request.getPagesize();
        final int pagenum = request.getPagenum();
        final int radius = request.getRadius();
        final String city = request.getCity();
        final String types = request.getTypes();
        final float accuracy = request.getAccuracy();
        if (latlng != null) {
            LoggerFactory.getTraceLogger().info(TAG, "switchSearchPoi keywords = " + keywords + " | pagesize = " + pagesize + " | pagenum = " + pagenum + " | radius = " + radius + " | latitude = " + latlng.getLatitude() + " | longitude = " +latlng.getLongitude()+ " | isByfoursquare = " + request.isByfoursquare() +  "|appKey = "+appKey);
        }else{
            LoggerFactory.getTraceLogger().info(TAG, "switchSearchPoi keywords = " + keywords + " | pagesize = " + pagesize + " | pagenum = " + pagenum + " | radius = " + radius + " | latitude = " + "0.0" +" | longitude = "  + "0.0"+ " | isByfoursquare = " + request.isByfoursquare() +  "|appKey = "+appKey);
        }

        // The Foursquare path receives the context and the whole request. The RPC path receives
        // the unpacked fields plus appKey, which only it uses.
        if(request.isByfoursquare()){
            new Thread(new Runnable() {
                public void run() {
                    doSearchPoiByFoursquare(context, listener, request);
                }
            }).start();

        }else {
            new Thread(new Runnable() {
                public void run() {
                    doSearchPoiByRpc(latlng, keywords, pagesize, pagenum, listener, radius, appKey, city,types,accuracy);
                }
            }).start();
        }

    }

    /**
     * Only logs: it makes no search and never calls the listener.
     */
    public void cityKeywordSearchPoi(Context context, String city,
                                     String keywords, int pageSize, int pageNum, OnPoiSearchListener listener){
        LoggerFactory.getTraceLogger().info(TAG, "LBSInfoServiceImpl.cityKeywordSearchPoi start");
    }


    /**
     * Performs a blocking HTTP GET on the calling thread; switchSearchPoi runs it on a worker
     * thread. It builds the query from location, page size, keywords and locale, parses
     * response.venues into PoiItems, and calls the listener once with the list, or with null and
     * -1 on any failure.
     */
    public void doSearchPoiByFoursquare(Context context, final OnPoiSearchListener listener, final SearchPoiRequest request) {

        // If the language cannot be read, for example because context is null, language stays null
        // and no locale parameter is sent.
        String language = null;
        try {
            language = context.getResources().getConfiguration().locale.getLanguage();
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error(TAG, e);
        }
        String localeSuffix = "";
        // Only the listed language codes are forwarded: "ja" yields "&locale=ja", while "zh" or
        // null adds nothing, leaving the service to choose its default language.
        if (!TextUtils.isEmpty(language) && ("en".equals(language) || "es".equals(language) || "fr".equals(language) || "de".equals(language)
        || "it".equals(language) || "ja".equals(language) || "th".equals(language) || "tr".equals(language) || "ko".equals(language)
        || "ru".equals(language) || "pt".equals(language) || "id".equals(language))){
            localeSuffix = "&locale="+language;
        }
        // This log runs before the null checks below, so it guards request and point itself.
        if (request != null && request.getLatlng() != null){
            LoggerFactory.getTraceLogger().info(TAG, "doSearchPoiByFoursquare start keywords = " + request.getKeywords() + " | pagesize = " + request.getPagesize() + " | pagenum = " + request.getPagenum() + " | radius = " + request.getRadius() + " | latitude = " + request.getLatlng().getLatitude() + " | longitude = " +request.getLatlng().getLongitude()+ " | language = " + localeSuffix);
        }
        if( listener == null){
            LoggerFactory.getTraceLogger().info(TAG, "got POI mOnSearchListener mOnSearchListener = null");
            return;
        }
        if (request == null){
            LoggerFactory.getTraceLogger().error(TAG, "request == null");
            return;
        }

        // Uses the same subtype as the RPC path, so both search backends are recorded under one
        // monitoring type.
        Performance performance = new Performance();
        performance.setSubType("AP_FOURSQUARE_SEARCH_POI");
        performance.setParam1(listener.getClass().getName());
        long start = System.currentTimeMillis();
        try{
            List<PoiItem> list = new ArrayList<>();
            String url;
            String parameter;
            // request is known non-null here; a missing point is sent as "0.0,0.0".
            if (request != null && request.getLatlng() != null){
                parameter = String.valueOf(request.getLatlng().getLatitude())+","+String.valueOf(request.getLatlng().getLongitude());
            }else{
                parameter = "0.0,0.0";
            }
            // Non-empty config values overwrite the instance fields, so they also apply to later
            // calls even if the config entry is later cleared.
            String switchValue2 = getConfigValue("android_foursquare_client_id");
            String switchValue3 = getConfigValue("android_foursquare_client_secret");
            LoggerFactory.getTraceLogger().info(TAG, "doSearchPoiByFoursquare switchValue client_id = "+ switchValue2  + " | client_secret set = " + !TextUtils.isEmpty(switchValue3));
            if (!TextUtils.isEmpty(switchValue2)){
                client_id = switchValue2;
            }
            if (!TextUtils.isEmpty(switchValue3)){
                client_secret = switchValue3;
            }

            // URLEncoder applies form encoding, so "coffee shop" is sent as "coffee+shop"; UTF-8
            // is a charset every Java platform must support, so the encoding lookup cannot fail.
            String keywords = request.getKeywords();
            // A null keyword is sent as an empty query parameter below, so only the location
            // drives the search.
            String query = keywords == null ? "" : URLEncoder.encode(keywords, "UTF-8");
            // Only the page size is sent, as limit; the page number is not part of the query and
            // is only echoed back to the listener. Both credentials travel in the query string.
            url = "https://api.foursquare.com/v2/venues/search?client_id=" + client_id + "&client_secret="+client_secret+"&v=20140503&ll=" + parameter + "&limit=" + request.getPagesize() + "&query=" + query + localeSuffix;
            URL urlForRequest = new URL(url);
            // The secret is replaced with asterisks before logging the full URL.
            LoggerFactory.getTraceLogger().info(TAG, "Opening URL " + urlForRequest.toString().replace(client_secret, "***"));
            HttpURLConnection request1 = (HttpURLConnection) urlForRequest.openConnection();
            request1.setRequestMethod("GET");
            request1.setDoInput(true);
            // getInputStream throws an IOException for HTTP error statuses, which sends the
            // request to the outer catch and its null, -1 callback.
            request1.connect();

            String returnedData = streamToString(request1.getInputStream());
            // The cast expects a top-level JSON object. A different top-level value, or a missing
            // "response" or "venues", throws and is handled by the outer catch.
            JSONObject json = (JSONObject) new JSONTokener(returnedData).nextValue();
            JSONObject resp = json.getJSONObject("response");
            JSONArray venues = resp.getJSONArray("venues");
            LoggerFactory.getTraceLogger().info(TAG, "json = "+ venues.toString());
            int length = venues.length();
            // An empty venues array counts as failure. getErrorStream is normally null after a
            // successful read, so the logged error is usually "". Returning here skips the timing
            // and monitor report that follows the try.
            if (length <= 0){
                String error = streamToString(request1.getErrorStream());
                LoggerFactory.getTraceLogger().info(TAG, "doSearchPoiByFoursquare length = 0 or error = "+ error);
                listener.onPoiSearched(null,-1, request.getPagesize());
                performance.setParam2("0");
                performance.addExtParam("success", "F");
                return;
            }

            // venues.getJSONObject sits outside the per-venue try, so a non-object element aborts
            // the whole search through the outer catch instead of being skipped.
            for (int i = 0; i < length; i++) {
                JSONObject venue = venues.getJSONObject(i);
                // a venue that fails to parse is skipped
                try {
                    PoiItem poi = new PoiItem();
                    // id, location, lat and lng are required, and a venue missing any of them
                    // throws and is skipped by the inner catch. A missing name defaults to
                    // "unknown name", and the remaining location fields are optional.
                    poi.setPoiId(venue.getString("id"));
                    if(!venue.has("name")){
                        poi.setTitle("unknown name");
                    }else {
                        poi.setTitle(venue.getString("name"));
                    }
                    JSONObject location = venue.getJSONObject("location");
                    if(location.has("address")){
                        poi.setSnippet(location.getString("address"));
                    }
                    LatLonPoint latLonPoint = new LatLonPoint();
                    latLonPoint.setLatitude(location.getDouble("lat"));
                    latLonPoint.setLongitude(location.getDouble("lng"));
                    poi.setLatLonPoint(latLonPoint);
                    if(location.has("postalCode")){
                        poi.setPostcode(location.getString("postalCode"));
                    }
                    if(location.has("distance")){
                        poi.setDistance(location.getInt("distance"));
                    }
                    if(location.has("city")){
                        poi.setCityName(location.getString("city"));
                    }
                    if(location.has("state")){
                        poi.setProvinceName(location.getString("state"));
                    }
                    if(location.has("country")){
                        poi.setCountry(location.getString("country"));
                    }

                    list.add(poi);
                } catch (Throwable e) {
                    LoggerFactory.getTraceLogger().error(TAG, "doSearchPoiByFoursquare e = ", e);
                }

            }
            LoggerFactory.getTraceLogger().info(TAG, "doSearchPoiByFoursquare success items.count = " + list.size());

            // If every venue was skipped, the result is reported the same way as an empty array.
            // param2 records the number of venues returned, not the number kept: 10 venues with 3
            // skipped record 10 while the listener receives 7.
            if (list.size() == 0) {
                listener.onPoiSearched(null,-1, request.getPagesize());
            } else {
                listener.onPoiSearched(list,request.getPagenum(), request.getPagesize());
                performance.setParam2(length+"");
                performance.addExtParam("success", "T");
            }

        }catch (Throwable e){
            // Any failure in building the URL, connecting or parsing ends here with null and -1;
            // the success extra stays unset on this path.
            listener.onPoiSearched(null,-1, request.getPagesize());
            LoggerFactory.getTraceLogger().error(TAG, "doSearchPoiByFoursquare Exception:", e);

        }
        // Reached after normal completion and after the catch, but not after the early returns
        // above.
        performance.setParam3(String.valueOf(System.currentTimeMillis() - start));
        LoggerFactory.getMonitorLogger().performance(PerformanceID.MONITORPOINT_PERFORMANCE, performance);

    }

    /**
     * Forward geocodes an address synchronously. A GeocodeException thrown for an RPC failure or a
     * null or status-0 response is caught by the outer catch, so callers get an empty list and
     * cannot tell failure from no match. Each geocode is mapped in its own try, so one bad entry
     * is dropped without losing the others.
     */
    @Override
    public List<GeocodeResult> geocode(String arg0) {

        List<GeocodeResult> geocodeList = new ArrayList<GeocodeResult>();
        try {
            LoggerFactory.getTraceLogger().info(TAG,"geocode start :"+arg0);
            RpcService rpcService = (RpcService) LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(RpcService.class.getName());
            com.alipay.mobilelbs.rpc.geo.GeocodeService geoService = rpcService.getRpcProxy(com.alipay.mobilelbs.rpc.geo.GeocodeService.class);
            GeocodeRequest req = new GeocodeRequest();
            req.address = arg0;
            GeocodeResponse resp = null;
            try {
                resp = geoService.geocode(req);
            } catch (Throwable e) {
                // Wrapping only routes the failure to the outer catch, which logs it and returns
                // whatever the list holds.
                throw new GeocodeException(e);
            }
            if(resp == null || resp.status == 0|| resp.geocodes == null){
                LoggerFactory.getTraceLogger().info(TAG,"geocode resp == null || resp.status == 0 || resp.geocodes == null");
                throw new GeocodeException();
            } else {
                LoggerFactory.getTraceLogger().info(TAG,"geocode resp = "+ resp.toString());
            }

            for(Geocode geocode : resp.geocodes) {
                try{
                    GeocodeResult ret = new GeocodeResult();
                    ret.setAdcode(geocode.adcode);
                    ret.setCity(geocode.city);
                    ret.setCityCode(geocode.cityCode);
                    ret.setDistrict(geocode.district);
                    ret.setFormatAddress(geocode.address);
                    ret.setLatLonPoint(new LatLonPoint(geocode.latitude, geocode.longitude));
                    ret.setLevel(geocode.level);
                    ret.setProvince(geocode.province);
                    ret.setTownship(geocode.township);
                    geocodeList.add(ret);
                } catch (Throwable e) {
                    LoggerFactory.getTraceLogger().error(TAG, e);
                }
            }
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error(TAG, e);
        }

        return geocodeList;
    }

    /**
     * Uses a null app key.
     */
    public List<ReGeocodeResult> reGeocode(LatLonPoint arg0, float arg1)  {
        return reGeocode(arg0,arg1,null);
    }

    /**
     * Reverse geocodes a point with full detail. Unlike geocode, it throws GeocodeException for a
     * null point, an RPC failure, or a null or status-0 response. On success it returns a list of
     * exactly one result, built even when regeocode is null, in which case only POIs, roads and
     * crossroads may be filled. Each section has its own try, so one failing section leaves the
     * others intact.
     */
    public List<ReGeocodeResult> reGeocode(LatLonPoint arg0, float arg1, String appKey)  {

        LoggerFactory.getTraceLogger().info(TAG, "reGeocode start");

        if(arg0 == null){
            LoggerFactory.getTraceLogger().error(TAG, "point == null");
            throw new GeocodeException();
        }

        RpcService rpcService = (RpcService) LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(RpcService.class.getName());
        com.alipay.mobilelbs.rpc.geo.GeocodeService geoService = rpcService.getRpcProxy(com.alipay.mobilelbs.rpc.geo.GeocodeService.class);

        ReGeocodeRequest req = new ReGeocodeRequest();
        req.latitude = arg0.getLatitude();
        req.longitude = arg0.getLongitude();
        // The float radius is truncated toward zero, so 150.9 is sent as 150.
        req.radius = (int) arg1;
        req.appKey = appKey;

        ReGeocodeResponse resp = null;
        try {
            resp = geoService.regeocodeAll(req);
        } catch (Throwable e) {
            throw new GeocodeException(e);
        }
        if(resp == null || resp.status == 0){
            throw new GeocodeException("resp is null");
        }
        LoggerFactory.getTraceLogger().info(TAG,"reGeocode resp = "+ resp.toString());
        List<ReGeocodeResult> regeocodeList = new ArrayList<ReGeocodeResult>();
        ReGeocodeResult ret = new ReGeocodeResult();
        if ( resp.regeocode != null ) {
            try{
                ret.setCity(resp.regeocode.city);
                ret.setCityCode(resp.regeocode.cityCode);
                ret.setDistrict(resp.regeocode.direction);
                ret.setFormatAddress(resp.regeocode.address);
                ret.setProvince(resp.regeocode.province);
                ret.setTownship(resp.regeocode.township);
                ret.setAdcode(resp.regeocode.adcode);
                ret.setCountryCode(resp.regeocode.countryCode);
                ret.setMunicipality(resp.regeocode.isMunicipality);
            } catch (Throwable e) {
                LoggerFactory.getTraceLogger().error(TAG, e);
            }
        }

        if (resp.pois != null){
            try {
                List<PoiItem> poiList = new ArrayList<PoiItem>();
                // Each POI is mapped in its own try. A null distance throws and skips only that
                // POI, and a fractional distance is truncated, so 87.6 becomes 87.
                for(POI poiDTO: resp.pois){
                    try{
                        PoiItem po = new PoiItem();
                        po.setAdName(poiDTO.address);
                        po.setDirection(poiDTO.direction);
                        po.setDistance((int) poiDTO.distance.doubleValue());
                        po.setLatLonPoint(new LatLonPoint(poiDTO.latitude, poiDTO.longitude));
                        po.setPoiId(poiDTO.id);
                        po.setTitle(poiDTO.name);
                        po.setTypeDes(poiDTO.type);
                        po.setTel(poiDTO.tels);
                        poiList.add(po);
                    } catch (Throwable e) {
                        LoggerFactory.getTraceLogger().error(TAG, e);
                    }

                }
                ret.setPois(poiList);
            } catch (Throwable e) {
                LoggerFactory.getTraceLogger().error(TAG, e);
            }
        }


        if(resp.roads != null){
            try {
                List<RegeocodeRoad> roadList = new ArrayList<RegeocodeRoad>();
                for(Road roadDTO: resp.roads){
                    try{
                        RegeocodeRoad ro = new RegeocodeRoad();
                        ro.setDirection(roadDTO.direction);
                        // The distance goes through its string form, so 42.5 becomes "42.5" and
                        // then 42.5f. A value whose string does not parse as a float throws, and
                        // that road is skipped.
                        ro.setDistance(Float.parseFloat(String.valueOf(roadDTO.distance)));
                        ro.setId(roadDTO.id);
                        ro.setLatLngPoint(new LatLonPoint(roadDTO.latitude, roadDTO.longitude));
                        ro.setName(roadDTO.name);
                        roadList.add(ro);
                    } catch (Throwable e) {
                        LoggerFactory.getTraceLogger().error(TAG, e);
                    }

                }
                ret.setRoads(roadList);
            } catch (Throwable e) {
                LoggerFactory.getTraceLogger().error(TAG, e);
            }
        }


        if (resp.roadInters != null){
            try {
                List<Crossroad> crossList = new ArrayList<Crossroad>();
                for(RoadInter crossDTO: resp.roadInters){
                    try{
                        Crossroad cross = new Crossroad();
                        cross.setDirection(crossDTO.direction);
                        cross.setDistance(crossDTO.direction);
                        cross.setFirstRoadId(crossDTO.firstId);
                        cross.setFirstRoadName(crossDTO.firstName);
                        cross.setSecondRoadId(crossDTO.secondId);
                        cross.setSecondRoadName(crossDTO.secondName);
                        crossList.add(cross);
                    } catch (Throwable e) {
                        LoggerFactory.getTraceLogger().error(TAG, e);
                    }

                }
                ret.setCrossroads(crossList);
            } catch (Throwable e) {
                LoggerFactory.getTraceLogger().error(TAG, e);
            }
        }

        // The street number is set in a separate block after the lists, so a failure in the
        // address block above does not stop it.
        if (resp.regeocode != null){
            try {
                StreetNumber streetNumber = new StreetNumber();
                streetNumber.setStreet(resp.regeocode.street);
                streetNumber.setNumber(resp.regeocode.number);
                ret.setStreetNumber(streetNumber);
            } catch (Throwable e) {
                LoggerFactory.getTraceLogger().error(TAG, e);
            }
        }
        // Exactly one result is added even when every section was empty, so a successful call
        // never returns an empty list.
        regeocodeList.add(ret);
        return regeocodeList;
    }

    /**
     * Uses area level 0.
     */
    public ReGeocodeResult reverse(LatLonPoint arg0, float arg1, String arg2)  {
        return reverse(arg0,arg1,arg2, 0);
    }

    /**
     * Reverse geocodes through the RPC reverse call and also sends an area level. It throws
     * GeocodeException for a null point, an RPC error, or a null or status-0 response. It fills
     * only address and country fields, not POIs or roads, and returns an empty ReGeocodeResult
     * when regeocode is null.
     */
    public ReGeocodeResult reverse(LatLonPoint arg0, float arg1, String arg2, int arg3)  {
        LoggerFactory.getTraceLogger().info(TAG, "reverse start ");

        RpcService rpcService = (RpcService) LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(RpcService.class.getName());
        com.alipay.mobilelbs.rpc.geo.GeocodeService geoService = rpcService.getRpcProxy(com.alipay.mobilelbs.rpc.geo.GeocodeService.class);

        if(arg0 == null){
            LoggerFactory.getTraceLogger().error(TAG, "point == null");
            throw new GeocodeException();
        }
        ReGeocodeRequest req = new ReGeocodeRequest();
        req.appKey = arg2;
        req.latitude = arg0.getLatitude();
        req.longitude = arg0.getLongitude();
        req.radius = (int) arg1;
        // The area level is passed through unchanged; the overloads without it send 0.
        req.areaLevel = arg3;

        ReGeocodeResponse resp = null;
        try {
            resp = geoService.reverse(req);
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error(TAG, "reverse error e = " + e);
            throw new GeocodeException(e);
        }
        if(resp == null || resp.status == 0){
            LoggerFactory.getTraceLogger().info(TAG, "reverse resp == null || resp.status == 0");
            throw new GeocodeException("resp is null");
        }

        ReGeocodeResult ret = new ReGeocodeResult();
        // A failure partway through is only logged, so the result keeps every field set before the
        // failing setter.
        try {
            if ( resp.regeocode != null ) {
                LoggerFactory.getTraceLogger().info(TAG, "reverse resp.regeocode " + resp.regeocode.toString());
                ret.setCity(resp.regeocode.city);
                ret.setCityCode(resp.regeocode.cityCode);
                ret.setDistrict(resp.regeocode.direction);
                ret.setFormatAddress(resp.regeocode.address);
                ret.setProvince(resp.regeocode.province);
                ret.setTownship(resp.regeocode.township);
                ret.setAdcode(resp.regeocode.adcode);
                ret.setChineseMainLand(resp.regeocode.chineseMainLand);
                ret.setCountryCode(resp.regeocode.countryCode);
                ret.setCountry(resp.regeocode.country);
                ret.setCitySimpleName(resp.regeocode.citySimpleName);
                StreetNumber streetNumber = new StreetNumber();
                streetNumber.setStreet(resp.regeocode.street);
                streetNumber.setNumber(resp.regeocode.number);
                ret.setStreetNumber(streetNumber);
                ret.setChina(resp.regeocode.china);
                ret.setMunicipality(resp.regeocode.isMunicipality);
            }
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error(TAG, "reverse error e = " + e);
        }
        return ret;

    }

    /**
     * Blocks despite taking a listener: the lookup runs on the caller's thread and the callback
     * fires before this returns. A null listener skips the lookup entirely, and a GeocodeException
     * from reverse propagates without calling the listener.
     */
    public void reverse(LatLonPoint arg0, float arg1, String arg2, int arg3, OnReGeocodeListener arg4){
        LoggerFactory.getTraceLogger().info(TAG, "reverse has OnReGeocodeListener start ");
        if (arg4 != null) {
            ReGeocodeResult reGeocodeResult = reverse(arg0,arg1,arg2,arg3);
            arg4.onReGeocoded(reGeocodeResult);
        }
    }

    /**
     * Same as the listener overload above, with area level 0.
     */
    public void reverse(LatLonPoint arg0, float arg1, String arg2, OnReGeocodeListener arg3){
        LoggerFactory.getTraceLogger().info(TAG, "reverse has OnReGeocodeListener start ");
        if (arg3 != null){
           ReGeocodeResult reGeocodeResult = reverse(arg0,arg1,arg2,0);
            arg3.onReGeocoded(reGeocodeResult);
        }
    }

    /**
     * Forwards with a null app key; the request's own Foursquare flag still chooses the backend.
     */
    public void searchpoi(Context context, OnPoiSearchListener listener, SearchPoiRequest request){
        searchpoi(context,null,listener,request);
    }

    /**
     * Reaches the fixed 5000 radius through the app-key overload.
     */
    public void searchpoi(Context context, LatLonPoint latlng, String keywords, int pagesize, int pagenum, OnPoiSearchListener listener){
        searchpoi(context,null,latlng,keywords, pagesize, pagenum,listener);
    }

    public void searchpoi(Context context, LatLonPoint latlng, String keywords, int pagesize, int pagenum, OnPoiSearchListener listener, int radius){
        searchpoi(context,null,latlng,keywords, pagesize, pagenum,listener, radius);
    }

    /**
     * The two overloads that take a caller-built SearchPoiRequest are the only ones that can reach
     * the Foursquare path, because every other overload builds a request with the flag set to
     * false.
     */
    public void searchpoi(Context context, String appKey, OnPoiSearchListener listener, SearchPoiRequest request){
        switchSearchPoi(context, listener, request, appKey);
    }

    public void searchpoi(Context context, String appKey, LatLonPoint latlng, String keywords, int pagesize, int pagenum, OnPoiSearchListener listener){
        final SearchPoiRequest request = new SearchPoiRequest();
        request.setLatlng(latlng);
        request.setKeywords(keywords);
        request.setPagesize(pagesize);
        request.setPagenum(pagenum);
        // The radius is fixed at 5000 and interpreted by the RPC service; the overload below takes
        // the radius as a parameter instead.
        request.setRadius(5000);
        request.setByfoursquare(false);
        switchSearchPoi(context, listener, request, appKey);
    }

    public void searchpoi(Context context, String appKey, LatLonPoint latlng, String keywords, int pagesize, int pagenum, OnPoiSearchListener listener, int radius){
        final SearchPoiRequest request = new SearchPoiRequest();
        request.setLatlng(latlng);
        request.setKeywords(keywords);
        request.setPagesize(pagesize);
        request.setPagenum(pagenum);
        request.setRadius(radius);
        // The flag is forced to false, so searches through this overload always use the RPC
        // backend.
        request.setByfoursquare(false);
        switchSearchPoi(context, listener, request, appKey);
    }
}
