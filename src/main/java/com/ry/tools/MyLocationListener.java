/*
 * Turns each location fix from the location SDK into a JSON object and sends it as a string to the
 * Unity object CanvasInfo through its AddressCallback method. Every fix carries type code, time,
 * coordinates, radius and direction; GPS fixes add speed and satellite count, and network fixes
 * add address parts.
 */
package com.ry.tools;

import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

public class MyLocationListener implements BDLocationListener {

    @Override
    public void onReceiveLocation(BDLocation location) {

        // Null fixes are dropped without sending anything to Unity.
        if (location == null)
            return;
        JSONObject jsonObj = new JSONObject();

        try {
            jsonObj.put( "error_code", location.getLocType());
            jsonObj.put( "time", location.getTime());
            jsonObj.put( "latitude", location.getLatitude());
            // The key is spelled lontitude, so the Unity side must read that exact name.
            jsonObj.put( "lontitude", location.getLongitude());
            jsonObj.put( "radius", location.getRadius());
            jsonObj.put("direction", location.getDirection());
            // Fix types other than GPS and network get only the common fields.
            if (location.getLocType() == BDLocation.TypeGpsLocation){
                JSONObject gpsObj = new JSONObject();
                gpsObj.put( "speed", location.getSpeed());
                gpsObj.put( "satellite", location.getSatelliteNumber());
                jsonObj.put("gpsInfo",gpsObj);
            } else if (location.getLocType() == BDLocation.TypeNetWorkLocation){
                JSONObject netObj = new JSONObject();
                netObj.put( "address", location.getAddrStr());
                netObj.put( "province", location.getProvince());
                netObj.put( "city", location.getCity());
                netObj.put( "city_code", location.getCityCode());
                netObj.put( "district", location.getDistrict());
                netObj.put( "street", location.getStreet());
                netObj.put( "street_number", location.getStreetNumber());
                jsonObj.put("netWorkInfo",netObj);
            }
        }catch (JSONException e){
            // If any put fails, the exception is only logged and Unity receives nothing for this
            // fix.
            Log.i("address exception ",e.toString());
            return;
        }
        Log.i("address",jsonObj.toString());
        UnityPlayer.UnitySendMessage("CanvasInfo", "AddressCallback",jsonObj.toString());
    }
}
