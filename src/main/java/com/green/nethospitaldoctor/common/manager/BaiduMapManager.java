/*
 * Wraps the Baidu location SDK in a lazily created singleton. init builds a fresh high-accuracy
 * LocationClient that requests addresses and starts it. A listener copies the first fix into the
 * fields read by the getters, stops the client, and reports that fix once per init through
 * BDmapLoaction. Separately, the class checks which packages are installed and launches the Baidu
 * or Amap navigation apps through their URI schemes.
 */
package com.green.nethospitaldoctor.common.manager;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BaiduMapManager {

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * 纬度
     */
    private double latitude = 0.0;
    /**
     * 经度
     */
    private double longitude = 0.0;
    /**
     * 地址
     */
  private String addr  = "";
  private String country = "";
  private String province = "";
 private String city = "";
  private String district = "";
  private String street = "";

    /**
     * Set true by each init and cleared after the first location arrives, so listener.success runs
     * at most once per init even if further fixes come in.
     */
    private boolean isOnly = true;

    public String getAddr() {
        return addr;
    }

    public String getCountry() {
        return country;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }

    /**
     * 定位
     */
    private LocationClient mLocationClient;


    /**
     * volatile, together with the second null check inside the lock, keeps concurrent first calls
     * from creating two instances.
     */
    private volatile static BaiduMapManager singleton;
    private BaiduMapManager (){}
    public static BaiduMapManager getInstance() {
        if (singleton == null) {
            synchronized (BaiduMapManager.class) {
                if (singleton == null) {
                    singleton = new BaiduMapManager();
                }
            }
        }
        return singleton;
    }

    /**
     * Must run before start or stop, which dereference mLocationClient; until a fix arrives, the
     * coordinates stay at 0.0 and the address fields stay empty.
     */
    public void init(Context context, final BDmapLoaction listener){
        isOnly = true;
        // Stops and drops any earlier client, so repeated init calls never leave two clients
        // running.
        if (mLocationClient != null) {
            mLocationClient.stop();
            mLocationClient = null;
        }
        // The application context keeps the client from holding on to the caller's Activity.
        mLocationClient = new LocationClient(context.getApplicationContext());
        LocationClientOption option = new LocationClientOption();
        option.setIsNeedLocationDescribe(true);
        option.setIsNeedAddress(true);
        option.setIsNeedAltitude(true);  //设置是否需要海拔高度信息，默认为false ---- //gps定位时能获取到海拔高度，wifi和网络定位结果中不会包含高度
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式
        option.setCoorType("bd09ll");//根据需要设置定位坐标系
        option.setOpenGps(true); //根据需要设置是否打开GPS
        option.SetIgnoreCacheException(false);
        option.setEnableSimulateGps(false);//设置是否允许模拟定位
        option.setNeedNewVersionRgc(true); //设置是否需要最新版本的地址信息
        mLocationClient.setLocOption(option);
        start();
        if (listener!=null){
            try{
                mLocationClient.registerLocationListener(new BDAbstractLocationListener() {

                    @Override
                    public void onReceiveLocation(BDLocation location) {
                        // Stopping on the first fix makes each init a one-shot lookup; calling
                        // start again yields new fixes, but success stays silent until init resets
                        // isOnly.
                        stop();
                        latitude = location.getLatitude();
                        longitude = location.getLongitude();
                        addr = location.getAddrStr();
                        country = location.getCountry();
                        province = location.getProvince();
                        city = location.getCity();
                        district = location.getDistrict();
                        street = location.getStreet();
                        if (isOnly){
                            listener.success(latitude,longitude,addr,country,province,city,district,street);
                        }
                        isOnly = false;
                    }
                });
            }catch (Exception e){
                stop();
                listener.error();
            }
        }
    }

    /**
     * True only when the last fix is usable: city and address are non-empty and both coordinates
     * are non-zero. Before any fix, it returns false.
     */
    public boolean hasLocation(){
        if (!TextUtils.isEmpty(city)&&!TextUtils.isEmpty(addr)&&latitude!=0.0&&longitude!=0.0){
            return true;
        }
        return false;
    }

    /**
     * init must have been called first, or mLocationClient is null.
     */
    public void stop(){
        mLocationClient.stop();
    }

    public void start(){
        mLocationClient.start();
    }

    /**
     * Compares each installed package name exactly; true means the named app is installed.
     */
    public boolean isAvilible(Context context, String packageName) {
        //获取packagemanager
        final PackageManager packageManager = context.getPackageManager();
        //获取所有已安装程序的包信息
        List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
        //用于存储所有已安装程序的包名
        List<String> packageNames = new ArrayList<>();
        //从packageInfos中将包名逐一取出，放入packageNames中
        if (packageInfos != null) {
            for (int i = 0; i < packageInfos.size(); i++) {
                String packName = packageInfos.get(i).packageName;
                packageNames.add(packName);
            }
        }
        //判断packageNames中是否有目标程序的包名，有TRUE，没有FALSE
        return packageNames.contains(packageName);
    }

    /**
     * Unlike isAvilible, this matches by substring, so the input "com.baidu" matches an installed
     * "com.baidu.BaiduMap". Each input is listed once, at its first match; scanning stops once the
     * result holds as many entries as there were inputs.
     */
    public static List<String> checkInstalledPackage(Context context, String... packageNames) {
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> pkgInfos = pm.getInstalledPackages(0);
        List<String> installedPkgList = new ArrayList<>();
        int inputPkgSize = packageNames.length;
        if (pkgInfos != null && pkgInfos.size() > 0) {
            for (String pkgName : packageNames) {
                for (int i = 0; i < pkgInfos.size(); i++) {
                    if (pkgInfos.get(i).packageName.contains(pkgName)) {
                        installedPkgList.add(pkgName);
                        if (installedPkgList.size() == inputPkgSize)
                            return installedPkgList;
                        break;
                    }
                }
            }
        }
        return installedPkgList;
    }


    public static final String AUTONAVI_PACKAGENAME = "com.autonavi.minimap";
    public static final String BAIDUMAP_PACKAGENAME = "com.baidu.BaiduMap";
    public static final String QQMAP_PACKAGENAME = "com.tencent.map";

    public void invokeBaiDuMap(Context context,String lat,String lon,String name) {
        try {
            // Builds a Baidu Map driving-route URI to lat/lon labelled with name. If the launch
            // fails, for example because no app handles the scheme, the exception is swallowed and
            // nothing happens.
            String uri="baidumap://map/direction?destination=latlng:"+lat+","+lon+"|name:"+Uri.encode(name)+"&mode=driving";
            Uri mUri =  Uri.parse(uri);
            Intent mIntent = new Intent(Intent.ACTION_VIEW, mUri);
            context.startActivity(mIntent);
        } catch (Exception e) {
        }
    }




    private static final String DESTINATION="destination";
    private static final String GCJO2_LAT="gd_lat";
    private static final String GCJO2_LNG="gd_lng";

    public void invokeAuToNaveMap(Context context,String lat,String lon,String name){
        try {
            // The same pattern for the Amap route-plan URI; launch failures are likewise
            // swallowed.
            Uri  mUri = Uri.parse("amapuri://route/plan/?dlat="+lat+"&dlon="+lon+"&dname="+Uri.encode(name)+"&dev=0&t=0");
            Intent intent=new Intent(Intent.ACTION_VIEW,mUri);
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

    private void  invokeQQMap(Context context, Map params){
        try {
            //url	qqmap://map/routeplan?type=drive&to=%s&tocoord=%s,%s&referer={你的应用名称}
            //type	类型（此处固定为drive）	true	drive
            //to	终点名称中文	true	中关村
            //tocoord	终点坐标	true	39.98871,116.43234
            Uri  mUri = Uri.parse("qqmap://map/routeplan?type=drive&to="+params.get(DESTINATION)+"&tocoord="+params.get(GCJO2_LAT)+","+params.get(GCJO2_LNG)+"&referer={你的应用名称}");
            Intent intent = new Intent();
            intent.setData(mUri);
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * Callback for init: success receives the first fix with its address parts, and error is
     * called only when listener registration throws.
     */
    public interface BDmapLoaction{
        void success(double latitude,double longitude,String addr,String country,String province,String city,String district,String street );
        void error();
    }

}
