/*
 * Checks SohuPlayerSDK's setup in the Robolectric application. init takes the partner and app key
 * from the setters, or else from manifest meta-data, and refuses when it can get neither.
 * SohuPlayerSetting validates and stores player preferences. close unregisters the connectivity
 * receivers that UiPluginInit.init registers. Connectivity broadcasts reach P2PManager,
 * SohuOfflineDownload and the network-type notifier. Several tests expect receivers and P2P to
 * exist without any call here, so they rely on the application's own start-up.
 */
package com.valsaro.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.sohu.player.SohuOfflineDownload;
import com.sohu.valsaro.control.jni.DCHelper;
import com.valsaro.player.app.AppContext;
import com.valsaro.player.config.PlayerConstants;
import com.valsaro.player.config.PlayerNetwork;
import com.valsaro.player.util.NetReceiver;
import com.valsaro.player.util.P2PNetReceiver;
import com.valsaro.player.util.SdkInitException;
import com.valsaro.ui_plugin.api.UiPluginInit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Observer;

@RunWith(RobolectricTestRunner.class)
public class SohuPlayerSDKTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void initReadsManifestMetaDataWhenSettersAreUnset() {
        // Blanking both constants makes init fall back to the manifest meta-data.
        PlayerConstants.APPKEY = "";
        PlayerConstants.PARTNER = "";
        SohuPlayerSDK.init(app);
        assertEquals("130003", PlayerConstants.PARTNER);
        assertEquals("netdiskclient-app-key", PlayerConstants.APPKEY);
        assertSame(app, AppContext.getContext());
    }

    @Test
    public void initPrefersSetterValuesAndRefusesMissingOnes() {
        // Values given through the setters win over the manifest.
        SohuPlayerSDK.setPartner("777");
        SohuPlayerSDK.setAppKey("my-key");
        SohuPlayerSDK.init(app);
        assertEquals("777", PlayerConstants.PARTNER);
        assertEquals("my-key", PlayerConstants.APPKEY);

        try {
            SohuPlayerSDK.init(null);
            fail();
        } catch (SdkInitException expected) {
        }
        // With APPKEY cleared, init must read the manifest, and a context whose package name has
        // no installed package cannot supply one, so SdkInitException is thrown.
        PlayerConstants.APPKEY = "";
        Context unknownApp = new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "no.such.app";
            }
        };
        try {
            SohuPlayerSDK.init(unknownApp);
            fail();
        } catch (SdkInitException expected) {
        }
    }

    @Test
    public void settingsAndFullPartnerCode() {
        SohuPlayerSetting.setPreferDefinition(4);
        try {
            // An out-of-range definition throws and leaves the earlier value 4 in place.
            SohuPlayerSetting.setPreferDefinition(9);
            fail();
        } catch (IllegalArgumentException expected) {
        }
        assertEquals(4, SohuPlayerSetting.getPreferDefinition());
        SohuPlayerSetting.setDecodeType(3);
        assertEquals(3, SohuPlayerSetting.getDecodeType());
        SohuPlayerSetting.setNeedSkipTail(false);
        // Skipping the header stays on, although only the tail setting was changed.
        assertTrue(SohuPlayerSetting.getNeedSkipHeader());
        assertFalse(SohuPlayerSetting.getNeedSkipTail());

        // The full code appends the sub-partner to the partner. "7" is padded to four digits,
        // giving 1300030007. "123456" yields 130003345, and a non-numeric "x" leaves the partner
        // code alone.
        PlayerConstants.setPartnerCode("130003");
        SohuPlayerSetting.setSubPartner("7");
        assertEquals("7", SohuPlayerSetting.getSubPartner());
        assertEquals("1300030007", PlayerConstants.getFullPartnerCode());
        SohuPlayerSetting.setSubPartner("123456");
        assertEquals("130003345", PlayerConstants.getFullPartnerCode());
        SohuPlayerSetting.setSubPartner("x");
        assertEquals("130003", PlayerConstants.getFullPartnerCode());

        // changeDebugLog switches DEBUG on, and showAdCountDown(false) clears sdkEnabled.
        SohuPlayerSDK.changeDebugLog();
        assertTrue(PlayerConstants.DEBUG);
        SohuPlayerSDK.showAdCountDown(false);
        assertFalse(PlayerConstants.sdkEnabled);
    }

    @Test
    public void closeUndoesThePluginInitTwiceWithoutThrowing() {
        ShadowApplication shadowApp = shadowOf(app);
        // The start-up has already registered a connectivity receiver. close removes it and clears
        // both receiver singletons, and a second close must not throw. UiPluginInit.init registers
        // the receiver again for the tests that follow.
        assertTrue(shadowApp.hasReceiverForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)));
        SohuPlayerSDK.close();
        assertFalse(shadowApp.hasReceiverForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)));
        assertNull(NetReceiver.getInstance());
        assertNull(P2PNetReceiver.getInstance());
        SohuPlayerSDK.close();

        UiPluginInit.init(app);
        assertTrue(shadowApp.hasReceiverForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)));
    }

    @Test
    public void connectivityBroadcastReachesP2PAndTheTypeNotifier() {
        assertTrue(P2PManager.getInstance().isInitSuccess());
        final List<Object> types = new ArrayList<Object>();
        Observer observer = (o, arg) -> types.add(arg);
        PlayerNetwork.NetworkTypeNotifier.getInstance().addObserver(observer);
        final int[] errors = {0};
        P2PManager.getInstance().registerNetErrorListener(() -> errors[0]++);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        try {
            // With no active network, one broadcast raises one net error and sets netType and
            // allowConnect to 0. types is cleared so that only notifications from the Wi-Fi step
            // are checked.
            shadowOf(cm).setActiveNetworkInfo(null);
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertEquals(1, errors[0]);
            assertEquals(0, SohuOfflineDownload.getInstance().netType);
            assertEquals(0, SohuOfflineDownload.getInstance().allowConnect);
            types.clear();

            // Two identical Wi-Fi broadcasts give netType 3 and allowConnect 1, notify TYPE_WIFI
            // only once, and raise no further net error.
            shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertEquals(3, SohuOfflineDownload.getInstance().netType);
            assertEquals(1, SohuOfflineDownload.getInstance().allowConnect);
            assertEquals(List.of(ConnectivityManager.TYPE_WIFI), types);
            assertEquals(1, errors[0]);
        } finally {
            // Removing the listener and observer keeps them from receiving broadcasts in other
            // tests.
            P2PManager.getInstance().unRegisterNetErrorListener();
            PlayerNetwork.NetworkTypeNotifier.getInstance().deleteObserver(observer);
        }
    }

    @Test
    public void securityKeyIsEmptyWithoutItsLibrary() {
        // Without its native library, getKey returns an empty string.
        assertEquals("", DCHelper.getKey(app, 1, 1, "42", "", "model_15"));
    }
}
