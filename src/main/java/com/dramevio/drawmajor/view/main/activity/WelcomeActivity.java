package com.dramevio.drawmajor.view.main.activity;

import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.dramevio.drawmajor.utils.SharedUtil;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * Holds getip(), which MainActivity calls at each launch. Nothing starts this activity.
 */
public class WelcomeActivity extends AppCompatActivity {

    /**
     * Finds this device's first IPv4 address that is not a loopback one and stores it as
     * SharedUtil "ipaddress"; when there is none, the stored value is left as it was.
     */
    public static void getip() {
        try {
            for (NetworkInterface face : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(face.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        SharedUtil.putString("ipaddress", address.getHostAddress());
                        Log.d("print", ">>>>---ip---------->" + address.getHostAddress());
                        return;
                    }
                }
            }
        } catch (SocketException | NullPointerException e) {
            e.printStackTrace();
        }
    }
}
