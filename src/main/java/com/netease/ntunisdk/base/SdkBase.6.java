package com.netease.ntunisdk.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import com.netease.ntunisdk.base.update.dex.DexLoader;
import com.netease.ntunisdk.base.utils.HTTPQueue;
import com.netease.ntunisdk.base.utils.NetConnectivity;
import com.netease.ntunisdk.base.utils.StrUtil;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base for a channel SDK that can also act as a host. It dispatches lifecycle events to the SDKs
 * in sdkInstMap and loginSdkInstMap, then handles them itself, and keeps a string property store.
 */
public abstract class SdkBase implements SurfaceHolder.Callback, GamerInterface
{
	/**
	 * Wall-clock millisecond stamps; getDetectData reports each callback stamp minus its start
	 * stamp as time_cost.
	 */
	private long init_time;
	private long init_cb_time;
	private long login_time;
	private long login_cb_time;
	private long pay_time;
	private long pay_cb_time;

	protected Context myCtx = null;
    private GLSurfaceView glView = null;

	protected Map<String, SdkBase> sdkInstMap = new HashMap<String, SdkBase>();
	/**
	 * Login SDKs come before the entries of sdkInstMap in the init chain.
	 */
	protected Map<String, SdkBase> loginSdkInstMap = new HashMap<>();

	private Hashtable<String, String> propDict = new Hashtable<String, String>();
	private String cmccPaytype;


	/**
	 * Returns null when the key has no stored value and no derived value applies.
	 */
	public String getPropStr( String strKey ) {
		String strCheckedKey = checkProp(strKey);
		String strValue = null;
		// When UIN is unset, FULL_UIN falls through to the last branch and returns any stored
		// FULL_UIN as is.
		if(strCheckedKey.equals("FULL_UIN") && propDict.containsKey("UIN")){
			strValue = propDict.get("UIN")+"@"+getPlatform()+"."+getChannel()+".win.example";
		}else if(strCheckedKey.startsWith( "SDC_LOG" )){
			strValue=getSDCLogPropStr(strCheckedKey);
		}else if( "SAUTH_STR".equals( strCheckedKey ) && propDict.containsKey( strCheckedKey ) ){
			// The seed is appended on every read; the stored value never contains "step".
			strValue = propDict.get(strCheckedKey) + "&step=" + UniSdkUtils.getSeed( myCtx );
		}else if( "SAUTH_JSON".equals( strCheckedKey ) && propDict.containsKey( strCheckedKey ) ){
			strValue = StrUtil.getAppendedJsonStr( propDict.get( strCheckedKey ), "step",  UniSdkUtils.getSeed( myCtx ) );
		}else if( "DCTOOL_DEVICEINFO".equals( strCheckedKey ) ) {
			JSONObject json = new JSONObject();
			String netwk = UniSdkUtils.ntGetNetworktype(myCtx);
			// Only the first two entries are read, so the array must hold at least two.
			String[] mems = UniSdkUtils.getRamMemory(myCtx);
			String cpunm = UniSdkUtils.ntGetCpuName();
			String cpufq = UniSdkUtils.getCurCpuFreq();
			String gadid = UniSdkUtils.getDeviceUDID(myCtx);
			try {
				json.put("network_type", netwk);
				json.put("mem_total", mems[0]);
				json.put("mem_idle", mems[1]);
				json.put("cpu_model", cpunm);
				json.put("cpu_clockspeed", cpufq);
				json.put("device_id", gadid);
				json.put("mobile_type", UniSdkUtils.getMobildBrand()+" "+UniSdkUtils.getMobileModel());
				json.put("os", "Android");
				json.put("os_version", UniSdkUtils.getMobileVersion());
				json.put("transid", UniSdkUtils.getTransid( myCtx ));
			}catch (JSONException e){
				e.printStackTrace();
			}
			UniSdkUtils.i("UniSDK Base", "SdkBase [getPropStr] json=" + json.toString());
			strValue = json.toString();
		}
		else if( propDict.containsKey( strCheckedKey ) )
			strValue = propDict.get( strCheckedKey );
		return strValue;
	}
	public String getPropStr( String strKey, String defVal )
	{
		String strRet = getPropStr( strKey );
		// Only null is replaced by defVal; an empty string is returned as is.
		return null != strRet ? strRet : defVal;
	}
	public void setPropStr(String strKey, String strValue )
	{
		String strCheckedKey = checkProp( strKey );
		UniSdkUtils.d("UniSDK Base", "key:"+strCheckedKey+",val:"+strValue);
		// A null value deletes the key, so a later getPropStr returns null.
		if(null == strValue) {
			propDict.remove(strCheckedKey);
		}else {
			if("FULL_UIN".equals(strCheckedKey)){
				// The value must contain '@'; without it lastIndexOf gives -1 and substring
				// throws. "abc@x" stores UIN "abc".
				setPropStr("UIN", strValue.substring(0, strValue.lastIndexOf("@")) );
			}
			propDict.put( strCheckedKey, strValue );
			// GAS3_UID follows UIN only for non-empty values; clearing UIN leaves GAS3_UID
			// unchanged.
			if(!"".equals(strValue) && "UIN".equals(strCheckedKey))
			{
				propDict.put( "GAS3_UID", strValue );
			}
		}

		// This runs for null values too, which are logged as "empty", and only when JF_GAMEID is
		// "g18".
		if("USERINFO_AID".equals(strCheckedKey)){
			String strGameId=getPropStr("JF_GAMEID");
			if("g18".equals(strGameId)){
				JSONObject _json = new JSONObject();
				try {
					_json.putOpt("step", "setPropStr_"+strCheckedKey);
					if(TextUtils.isEmpty(strValue)){
						_json.putOpt(strCheckedKey, "empty");
					}else{
						_json.putOpt(strCheckedKey, strValue);
					}
				} catch (JSONException e) {
					UniSdkUtils.d("UniSDK Base", "extraJson:"+e.getMessage());
				}

				saveClientLog( null, _json.toString() );
			}
		}
	}
	/**
	 * A missing or non-numeric value yields defVal; the parse error is swallowed.
	 */
	public int getPropInt( String strKey, int defVal )
	{
		int nRet = defVal;
		String sValue = getPropStr(strKey);
		if( null != sValue ){
			try {
				nRet = Integer.parseInt(sValue);
			}catch(Exception e){
			}
		}
		return nRet;
	}
	public void setPropInt( String strKey, int nValue )
	{
		setPropStr( strKey, Integer.toString(nValue) );
	}

	/**
	 * True when any child SDK or this one holds a non-zero integer for the key. A non-numeric
	 * value counts as 0.
	 */
	public boolean hasFeature( String strKey )
	{
		boolean ret = true;
		for( String strSdkName : sdkInstMap.keySet() ){
			SdkBase sdk = sdkInstMap.get( strSdkName );
			if( sdk.getPropInt( strKey, 0 ) != 0 ){
				return ret;
			}
		}
		ret = ( getPropInt( strKey, 0 ) != 0 );
		return ret;
	}
	public void setFeature( String strKey, boolean bHave )
	{
		setPropInt( strKey, bHave ? 1 : 0 );
	}
	public void resetCommonProp()
	{
		setPropInt("LOGIN_STAT", 0);
		setPropStr("UIN", null);
		setPropStr("SESSION", null);
	}


	public boolean hasLogin()
	{
		// Only the exact value 1 counts as logged in.
		return getPropInt("LOGIN_STAT", 0) == 1 ;
	}
	public void setLoginStat( int nStat )
	{
		setPropInt( "LOGIN_STAT", nStat );
	}


	protected GLSurfaceView getGlView(){	return glView;	}
	/**
	 * Children get the view before this one. glview must not be null, because this registers
	 * itself on its holder.
	 */
	public void setGlView( GLSurfaceView glview )
	{
		for( String strSdkName : sdkInstMap.keySet() ){
			SdkBase sdk = sdkInstMap.get( strSdkName );
			sdk.setGlView( glview );
		}

		for( String strSdkName : loginSdkInstMap.keySet() ){
			SdkBase sdk = loginSdkInstMap.get( strSdkName );
			sdk.setGlView( glview );
		}
		glView = glview;
		glView.getHolder().addCallback( this );
	}


	public String getAppChannel()
	{
		String strAppChannel = getPropStr("APP_CHANNEL");
		UniSdkUtils.i("UniSDK Base","APP_CHANNEL:"+strAppChannel);
		return strAppChannel;
	}
	public String getPayChannel()
	{
		StringBuilder sbPayChn = new StringBuilder();
		for( String sSk : sdkInstMap.keySet() ){
			SdkBase sdk = sdkInstMap.get( sSk );
			// Children with INNER_MODE_NO_PAY set to 1 are skipped. The rest are joined as "a+b"
			// in map iteration order, giving "" when none are left.
			if( 1 != sdk.getPropInt( "INNER_MODE_NO_PAY", 0) ){
				if( sbPayChn.length() > 0 )
					sbPayChn.append( "+" );
				sbPayChn.append(sdk.getChannel());
			}
		}
		return sbPayChn.toString();
	}
	public String getFFChannelByPid( String strPid )
	{
		return getPayChannelByPid( strPid );
	}

	public String getPayChannelByPid( String strPid )
	{
		String _strChannel;
		if(OrderInfo.hasProduct( strPid )){
			OrderInfo orderInfo = new OrderInfo( strPid );
			_strChannel= orderInfo.getOrderChannel();
			// Only when the remote check is on are these two channels replaced by cmccPaytype,
			// which ntInit sets.
			if( needCheckChannelRemote() && ( _strChannel.equals("g_10086") || _strChannel.equals("mm_10086") ) ){
				_strChannel = cmccPaytype;
			}
		}else{
			// An unknown product gives "" rather than null.
			_strChannel= "";
		}
		return _strChannel;
	}

	public String getPlatform()
	{
		return "ad";
	}
	public boolean openExitView()
	{
		return false;
	}

	public void ntOpenExitView()
	{
		// myCtx must be an Activity here. The feature check also passes when only a child has the
		// flag.
		if( hasFeature( "FEATURE_EXIT_VIEW" ) ){
			((Activity) myCtx).runOnUiThread( new Runnable() {
				@Override
				public void run() {
					// The order is this SDK first, then the channel SDK, then the first child with
					// the flag.
					if( 0 != SdkBase.this.getPropInt( "FEATURE_EXIT_VIEW", 0 ) ){
						SdkBase.this.openExitView();
						return;
					}
					// prefer the SDK of the channel given by getChannelByImsi(), then the first one with an exit view
					String strImsiChannel = SdkBase.this.getChannelByImsi();
					SdkBase sdk = sdkInstMap.get( strImsiChannel );
					if( null == sdk && "mm_10086".equals( strImsiChannel ) ){
						sdk = sdkInstMap.get( "g_10086" );
					}
					if( null != sdk && 0 != sdk.getPropInt( "FEATURE_EXIT_VIEW", 0 ) ){
						sdk.openExitView();
						return;
					}
					Iterator<String> it = sdkInstMap.keySet().iterator();
					while( it.hasNext() ){
						SdkBase other = sdkInstMap.get( it.next() );
						if( 0 != other.getPropInt( "FEATURE_EXIT_VIEW", 0 ) ){
							other.openExitView();
							return;
						}
					}
				}
			} );
		}
	}

	@Override
	public void handleOnStart()
	{
		// If a map changes during dispatch, the exception ends the pass, and the remaining SDKs
		// and this one miss the event. The same holds for every handleOn method.
		try {
			for( String strSdkName : sdkInstMap.keySet() ){
				sdkInstMap.get( strSdkName ).sdkOnStart();
			}
			for( String strSdkName : loginSdkInstMap.keySet() ){
				loginSdkInstMap.get( strSdkName ).sdkOnStart();
			}
			sdkOnStart();
		} catch (ConcurrentModificationException e) {
		}
	}
	public void sdkOnStart() {}

	public void sdkOnUserLeaveHint() {}
	@Override
	public void handleOnUserLeaveHint()
	{
		try {
			for( String strSdkName : sdkInstMap.keySet() ){
				sdkInstMap.get( strSdkName ).sdkOnUserLeaveHint();
			}
			for( String strSdkName : loginSdkInstMap.keySet() ){
				loginSdkInstMap.get( strSdkName ).sdkOnUserLeaveHint();
			}
			sdkOnUserLeaveHint();
		} catch (ConcurrentModificationException e) {
		}
	}

	@Override
	public void handleOnPause()
	{
		try {
			for( String strSdkName : sdkInstMap.keySet() ){
				sdkInstMap.get( strSdkName ).sdkOnPause();
			}
			for( String strSdkName : loginSdkInstMap.keySet() ){
				loginSdkInstMap.get( strSdkName ).sdkOnPause();
			}
			sdkOnPause();
		} catch (ConcurrentModificationException e) {
		}
	}
	public void sdkOnPause() {}

	@Override
	public void handleOnBackPressed()
	{
		try {
			for( String strSdkName : sdkInstMap.keySet() ){
				sdkInstMap.get( strSdkName ).sdkOnBackPressed();
			}
			for( String strSdkName : loginSdkInstMap.keySet() ){
				loginSdkInstMap.get( strSdkName ).sdkOnBackPressed();
			}
			sdkOnBackPressed();
		} catch (ConcurrentModificationException e) {
		}
	}
	public void sdkOnBackPressed() {}

	@Override
	public void handleOnRequestPermissionsResult( int requestCode, String[] permissions, int[] grantResults )
	{
		try {
			for( String strSdkName : sdkInstMap.keySet() ){
				sdkInstMap.get( strSdkName ).sdkOnRequestPermissionsResult( requestCode, permissions, grantResults );
			}
			for( String strSdkName : loginSdkInstMap.keySet() ){
				loginSdkInstMap.get( strSdkName ).sdkOnRequestPermissionsResult( requestCode, permissions, grantResults );
			}
			sdkOnRequestPermissionsResult( requestCode, permissions, grantResults );
		} catch (ConcurrentModificationException e) {
		}
	}
	public void sdkOnRequestPermissionsResult( int requestCode, String[] permissions, int[] grantResults ) {}

	@Override
	public void handleOnStop()
	{
		try {
			for( String strSdkName : sdkInstMap.keySet() ){
				sdkInstMap.get( strSdkName ).sdkOnStop();
			}
			for( String strSdkName : loginSdkInstMap.keySet() ){
				loginSdkInstMap.get( strSdkName ).sdkOnStop();
			}
			sdkOnStop();
		} catch (ConcurrentModificationException e) {
		}
	}
	public void sdkOnStop() {}

	@Override
	public void handleOnResume()
	{
		try {
			for( String strSdkName : sdkInstMap.keySet() ){
				sdkInstMap.get( strSdkName ).sdkOnResume();
			}
			for( String strSdkName : loginSdkInstMap.keySet() ){
				loginSdkInstMap.get( strSdkName ).sdkOnResume();
			}
			sdkOnResume();
		} catch (ConcurrentModificationException e) {
		}
		// This is outside the try, so it runs even when dispatch was cut short.
		WebViewProxy.getInstance().onResume();
	}
	public void sdkOnResume() {}

	@Override
	public void handleOnRestart()
	{
		try {
			for( String strSdkName : sdkInstMap.keySet() ){
				sdkInstMap.get( strSdkName ).sdkOnRestart();
			}
			for( String strSdkName : loginSdkInstMap.keySet() ){
				loginSdkInstMap.get( strSdkName ).sdkOnRestart();
			}
			sdkOnRestart();
		} catch (ConcurrentModificationException e) {
		}
	}
	public void sdkOnRestart() {}

	@Override
	public void handleOnActivityResult( int requestCode, int resultCode, Intent data )
	{
		try {
			for( String strSdkName : sdkInstMap.keySet() ){
				sdkInstMap.get( strSdkName ).sdkOnActivityResult( requestCode, resultCode, data );
			}
			for( String strSdkName : loginSdkInstMap.keySet() ){
				loginSdkInstMap.get( strSdkName ).sdkOnActivityResult( requestCode, resultCode, data );
			}
			sdkOnActivityResult( requestCode, resultCode, data );
		} catch (ConcurrentModificationException e) {
		}
	}

	@Override
	public boolean handleOnKeyDown( int keyCode, KeyEvent event )
	{
		// Key events are not forwarded to child SDKs.
		return sdkOnKeyDown( keyCode, event );
	}
	public boolean sdkOnKeyDown( int keyCode, KeyEvent event )
	{
		return false;
	}

	public void sdkOnActivityResult( int requestCode, int resultCode, Intent data ) {}

	protected boolean hasInit = false;
	/**
	 * The first call marks the instance and returns false; every later call returns true.
	 */
	protected boolean hasInitAlready(){
		if( hasInit ){
			return true;
		}
		hasInit = true;
		return false;
	}

	public void ntInit( final OnFinishInitListener onFinishInit )
	{
		// This is stamped before the guard, so a repeated call still overwrites init_time.
		init_time = System.currentTimeMillis();
		if( hasInitAlready() ){
			UniSdkUtils.i("UniSDK Base", "ntInit already");
			return;
		}

		UniSdkUtils.checkIsDebug();
        UniSdkUtils.checkRootMethod3();

		// Releases before API 8 had a connection-reuse bug with keep-alive, so it is turned off
		// there.
		if (android.os.Build.VERSION.SDK_INT < 8) {
			System.setProperty("http.keepAlive", "false");
		}

		SDKSwitcher.getInstance().start(new SDKSwitcher.ParseDoneCallback() {
			@Override
			public void onResult(HashMap<String, Boolean> result) {
				UniSdkUtils.i("UniSDK Base", "SDKSwitcher result = " + SDKSwitcher.getInstance().getSDKSwitcherMap().toString());
				JSONObject _json = new JSONObject();
				try {
					_json.put("methodId","ntSdkwitch");
					_json.put("result","0");
					extendFuncCall(_json.toString());
				} catch (Exception e) {
					UniSdkUtils.i("UniSDK Base", "ntExtendFunc enableFreeFlow Exception:" + e);
				}

				SDKPharos.getInstance().setContext(myCtx);
				JSONObject pharosJson = new JSONObject();
				try {
					pharosJson.put("methodId","pharosprobe");

					String gameId =SdkMgr.getInst().getPropStr("JF_GAMEID");
					if(!TextUtils.isEmpty(gameId)){
						pharosJson.put("project",gameId);
						pharosJson.put("options",1);
						pharosJson.put("harborudp",String.valueOf(false));
						UniSdkUtils.i("UniSDK Base", "SDKPharos params = " + pharosJson.toString());
						SDKPharos.getInstance().extendFunc(pharosJson.toString());
					}else{
						UniSdkUtils.i("UniSDK Base", "SDKPharos gameid is null");
					}

				} catch (JSONException e) {
					UniSdkUtils.e("UniSDK Base", "SdkBase start SDKPharos JSONException = " + e);
					e.printStackTrace();
				}
			}
		});
		// post2Detect queues on this same "UniSDK" queue, so it must be initialised before any
		// init callback posts.
		HTTPQueue.getInstance( "UniSDK" ).init( myCtx, m_HTTPQCallback );
		if( SdkMgr.getInst().hasFeature("UNISDK_JF_GAS3") || SdkMgr.getInst().hasFeature("UNISDK_JF_GAS3_WEB") ){
			( new JfGas( this ) ).queryProduct( null );
		}

		UniSdkUtils.d("UniSDK Base", "needCheckChannelRemote()="+needCheckChannelRemote() );
		if( needCheckChannelRemote() ){
			// The default is in place before queryCmccPaytype runs, so getPayChannelByPid never
			// sees the unset value after init.
			this.cmccPaytype = getPropStr( "DEFAULT_CMCC_PAYTYPE", "mm_10086" );
			queryCmccPaytype();
		}

		initAllSdk( 0, onFinishInit );

		DexLoader.startCheck(myCtx, this, loginSdkInstMap.values(), sdkInstMap.values(), getInnerGameId(), SdkMgr.getBaseVersion(), SdkMgr.getBaseSubVersion(), getPropStr("DEVICE_ID"), UniSdkUtils.getMacAddress(myCtx));
		tryValidate(myCtx);
	}
	// Inits the login SDKs, then the other SDKs, one after another, and finally this one.
	private void initAllSdk(final int index, final OnFinishInitListener onFinishInit){
		int sdkNum=sdkInstMap.size()+loginSdkInstMap.size();
		// All children have finished. With both maps empty, index 0 lands here directly.
		if(index>=sdkNum){
			if( 1 == getPropInt( "DEBUG_MODE", 0 ) ){
					setDebugMode( true );
			}else{
					setDebugMode( false );
			}
			int nSplashSecond = SdkMgr.getInst().getPropInt("SPLASH_SECOND", 0);
			UniSdkUtils.d("UniSDK Base", "ConstProp.SPLASH_SECOND:"+nSplashSecond);
			// The splash dialog appears only when SPLASH_SECOND is exactly 1.
			if( 1 == nSplashSecond ){
                init( new OnFinishInitListener() {
                    @Override
                    public void finishInit( int nRet ) {

                        init_cb_time = System.currentTimeMillis();
                        UniSdkUtils.d("UniSDK Base"," ntInit code: "+nRet );
                        // Codes 0 and 2 both count as success. Success is reported as condition
                        // 37, anything else as 7.
                        if( 0 == nRet || 2 == nRet ) {
                            UniSdkUtils.d("UniSDK Base", "StartupDialog.popStartupSecond");
                            StartupDialog.popStartupSecond( myCtx , new StartupDialog.OnClickSplashFinishListener() {
                                public void onClickSplash() {
                                    onClickSplashDone();
                                }
                            } );
							post2Detect( getDetectData( 37, nRet, "" ) );
                        } else {
							post2Detect( getDetectData( 7, nRet, "" ) );
						}

						onFinishInit.finishInit( nRet );
                    }
                } );
            }else {

                init( new OnFinishInitListener() {
                    @Override
                    public void finishInit(int code) {

                        init_cb_time = System.currentTimeMillis();
                        UniSdkUtils.d("UniSDK Base", " ntInit code: " + code);
                        if (0 == code || 2 == code) {
							post2Detect( getDetectData( 37, code, "" ) );
                        } else {
							post2Detect( getDetectData( 7, code, "" ) );
                        }
                        onFinishInit.finishInit(code);
                    }
                } );
            }
			checkSaveLogToJFParams();
			// myCtx is checked first because getSharedPref needs it. The open log is sent once per
			// install, until the flag is written.
			if(myCtx != null && getSharedPref().getBoolean("UniSDK_FirstOpen", true) ) {
				saveLogToJFOnOpen();
				getSharedPref().edit().putBoolean("UniSDK_FirstOpen", false).commit();
            }

			FeatureUpdate.updateFeature( SdkBase.this );
		}else{
			SdkBase tempSdk=null;
			SdkBase sdkInst=null;
			// keySet().toArray() is rebuilt on every step, so the maps must not change while the
			// chain runs, or indexes shift.
			if(index<loginSdkInstMap.size()){
				String strSdkName = (String) loginSdkInstMap.keySet().toArray()[index];
				tempSdk=loginSdkInstMap.get( strSdkName );
			}else{
				String strSdkName = (String) sdkInstMap.keySet().toArray()[index-loginSdkInstMap.size()];
				tempSdk=sdkInstMap.get( strSdkName );
			}
			sdkInst=tempSdk;
			if( 1 == sdkInst.getPropInt( "DEBUG_MODE", 0 ) ){
					sdkInst.setDebugMode( true );
			}else{
					sdkInst.setDebugMode( false );
			}
			UniSdkUtils.d("UniSDK Base",sdkInst.getChannel()+ " ntInit");
			sdkInst.init(new OnFinishInitListener() {
				@Override
				public void finishInit(int nRet) {
					UniSdkUtils.d("UniSDK Base", " ntInit code: " + nRet);
					if( 0 == nRet || 2 == nRet ) {
						// The next SDK starts only from this callback, so children initialise
						// strictly one after another.
						initAllSdk(index+1, onFinishInit);
					} else {
						// The child's code is replaced by 1. This SDK's own init, the detect post
						// and the steps after the chain never run.
						onFinishInit.finishInit(1);
					}
				}
			});
		}
	}

	public String getDetectData(int condition, int errorCode, String errStr ){
		// A null result makes post2Detect log and send nothing.
		if(SdkMgr.getInst().hasFeature("NOT_ENABLE_DETECT")) {
			UniSdkUtils.w("UniSDK Base", "NOT_ENABLE_DETECT");
			return null;
		}

		JSONObject json = new JSONObject();
		try {
			// Unknown conditions report 0. For example, init_time 1000 and init_cb_time 1350 give
			// "350".
			long time_cost = 0L;
			// time spent in the init, login or pay call, chosen by collect condition
			switch (condition){
				case 7:
				case 37:
					time_cost = init_cb_time - init_time;
					break;
				case 8:
					time_cost = login_cb_time - login_time;
					// Only the failure conditions 8 and 9 carry error_log; 38 and 39 report the
					// time alone.
					json.put("error_log", "SDK Login failed. STATE : "+errorCode);
					break;
				case 9:
					time_cost = pay_cb_time - pay_time;
					json.put("error_log","SDK Pay failed. errorCode: "+errorCode+", reason: "+errStr);
					break;
				case 38:
					time_cost = login_cb_time - login_time;
					break;
				case 39:
					time_cost = pay_cb_time - pay_time;
					break;
				default:
					break;
			}
			json.put("collect_condition", condition+"");
			json.put("transid", UniSdkUtils.getTransid( myCtx ));
			json.put("user_name", SdkMgr.getInst().getPropStr( "USERINFO_NAME" ));
			json.put("user_id", SdkMgr.getInst().getPropStr( "UIN" ));
			String xm_game_id = SdkMgr.getInst().getPropStr( "XM_GAMEID" );
			json.put("product", TextUtils.isEmpty( xm_game_id ) ? SdkMgr.getInst().getPropStr( "JF_GAMEID" ) : xm_game_id );
			// Seconds: 12345678 ms gives "12345".
			json.put("push_time", System.currentTimeMillis()/1000 + "");
			json.put("data_source", "unisdk");
			json.put("time_cost", time_cost+ "");
			json.put("os", "Android");
			json.put("os_version", Build.VERSION.RELEASE);
			json.put("mobile_type", Build.BRAND + " " + Build.MODEL);
			json.put("network_type", NetConnectivity.getNetworkType(myCtx));
			json.put("device_id", UniSdkUtils.getDeviceUDID( myCtx ));
			json.put("channel_name", SdkMgr.getInst().getChannel());
		} catch (JSONException e) {
			UniSdkUtils.w("UniSDK Base", "detect jsonStr parse error");
			e.printStackTrace();
		}
		return json.toString();
	}
	private void post2Detect (String jsonStr ){
		if (TextUtils.isEmpty(jsonStr))
		{
			UniSdkUtils.w("UniSDK Base", "detect jsonStr is empty");
		}
		else
		{
			String url;
			// EB must be exactly 1; when it is unset, the default -1 selects the other host.
			if( 1 == SdkMgr.getInst().getPropInt( "EB",-1 )){
				url = "https://data-detect.eb.example/client/mobile_upload";
			}else {
				url = "https://data-detect.example/client/mobile_upload";
			}

			HTTPQueue.QueueItem item = HTTPQueue.NewQueueItem();
			item.method = "POST";
			item.url = url;
			item.bSync = true;
			item.setBody(jsonStr);
			item.transParam = "DETECT";
			HTTPQueue.getInstance( "UniSDK" ).checkResend();
			HTTPQueue.getInstance( "UniSDK" ).addItem( item );
		}
	}
}
