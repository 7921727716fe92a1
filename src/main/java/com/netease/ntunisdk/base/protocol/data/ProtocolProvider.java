/*
 * Fetches the latest protocol description as JSON, downloads and caches its text in app files, and
 * keeps SharedPreferences entries for the cached version of each protocol id, the localized dialog
 * strings and the id-version each uid confirmed. checkLatestProtocol sets mProtocolId and
 * mGlobalInfo, which the show check, confirmation save, text read and save path all use, so it
 * must run before them. It resets both at the start, so a failed fetch leaves id 0 and no info.
 */
package com.netease.ntunisdk.base.protocol.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.netease.ntunisdk.base.SdkMgr;
import com.netease.ntunisdk.base.UniSdkUtils;
import com.netease.ntunisdk.base.utils.FileUtil;
import com.netease.ntunisdk.base.utils.NetUtil;

import java.io.File;
import java.security.MessageDigest;

import org.json.JSONException;
import org.json.JSONObject;

public class ProtocolProvider {

    private static final String TAG = "UniSDK-protocol-provider";

    /**
     * Used both for the private preferences file and for the app files directory and assets.
     */
    private Context mContext;

    //存储配置文件名
    private static final String PREFERENCES_NAME = "UniSDK_protocol_new";
    //本地保存的协议版本信息 key模板
    private static final String PREFERENCES_KEY_PROTOCOL_TEMPLATE = "protocol_";

    //资源文件下默认文件名
    private static final String PROTOCOL_FILE_PREFIX = "unisdk_protocol_";
    private static final String PROTOCOL_DEFAULT_FILE_NAME = PROTOCOL_FILE_PREFIX + "default_txt";

    //本地存储的协议信息
    private SharedPreferences mPreferences;

    //远程请求到的 协议id
    private int mProtocolId;

    //请求地址
    private static final String PROTOCOL_HOST_DEFAULT = "https://sdk-update.example/html/latest_default.json";

    //远程请求的顶部文字内容
    private GlobalInfo mGlobalInfo;

    public ProtocolProvider(Context context){

        mContext = context;
        mPreferences = mContext.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);

    }

    public void checkLatestProtocol(){

        mGlobalInfo = null;
        mProtocolId = 0;

        // COMPACT_URL from SDK properties, or the default address when that property is null or
        // blank.
        String url = getRequestUrl();
        UniSdkUtils.i(TAG,"latest protocol requestUrl = " + url);
        String result = NetUtil.doGet(url);
        UniSdkUtils.i(TAG,"latest protocol result = " + result);
        if(TextUtils.isEmpty(result)){
            return;
        }
        JSONObject json;
        try {
            json = new JSONObject(result);
        } catch (JSONException e) {
            UniSdkUtils.e(TAG,"jsonException >> " + e.getMessage());
            return;
        }
        // With no VersionId object, or with an Id of 0 or less, the method returns before reading
        // i18n or updating, so later checks see no protocol.
        JSONObject versionId = json.optJSONObject("VersionId");
        if(versionId == null){
            return;
        }
        mProtocolId = versionId.optInt("Id");
        UniSdkUtils.i(TAG,"get protocolId = " + mProtocolId);
        if(mProtocolId <= 0) {
            return;
        }
        //保存远程请求到的标题i18n信息
        JSONObject i18nObject = json.optJSONObject("i18n");
        if(i18nObject != null){
            mGlobalInfo = saveI18nObject(i18nObject);
        }
        // Falls back to strings cached under this id when the response has no i18n object or all
        // four strings are blank.
        if(mGlobalInfo == null){
            mGlobalInfo = getI18nObjectFromPreferences();
        }
        //顶层的id为版本号
        int protocolVersion = json.optInt("Id");
        UniSdkUtils.i(TAG,"get version = " + protocolVersion);
        int localProtocolVersion = mPreferences.getInt(PREFERENCES_KEY_PROTOCOL_TEMPLATE + mProtocolId,0);
        UniSdkUtils.i(TAG,"localVersion = " + localProtocolVersion);
        //服务器上版本号大于本地版本号 更新
        boolean needUpdateProtocol = localProtocolVersion <= 0 || protocolVersion > localProtocolVersion;
        UniSdkUtils.i(TAG,"needUpdateProtocol = " + needUpdateProtocol);

        if(needUpdateProtocol){

            //协议文本下载更新
            String text = downProtocolText(json);
            UniSdkUtils.i(TAG,"latest protocol text = " + text);
            if(!TextUtils.isEmpty(text)){
                //保存协议文本 保存状态信息
                String path = getProtocolTextSavePath(protocolVersion);
                UniSdkUtils.i(TAG,"latest protocol path = " + path);
                boolean write = FileUtil.writeFile(path, text,false);
                // The version is stored only after the file is written, so the stored version
                // always points at a text that was saved.
                if(write){
                    UniSdkUtils.i(TAG,"save protocol info");
                    SharedPreferences.Editor editor = mPreferences.edit();
                    editor.putInt(PREFERENCES_KEY_PROTOCOL_TEMPLATE + mProtocolId , protocolVersion);
                    editor.commit();
                }else{
                    UniSdkUtils.e(TAG,"save ProtocolText error");
                }
            }else{
                UniSdkUtils.e(TAG,"down ProtocolText error");
                //下载失败 保持本地不变
            }

        }

    }

    /**
     * The four strings are cached under "title<id>" and the like, unless all are blank. The method
     * returns null when isEmpty() reports the info empty, leaving the cached strings.
     */
    private GlobalInfo saveI18nObject(JSONObject i18nObject){

        GlobalInfo info = new GlobalInfo();
        info.title = i18nObject.optString("unisdk_protocol_title");
        info.confirm = i18nObject.optString("unisdk_protocol_confirm");
        info.accept = i18nObject.optString("unisdk_protocol_accept");
        info.reject = i18nObject.optString("unisdk_protocol_reject");

        SharedPreferences.Editor edit = mPreferences.edit();
        edit.putString("title" + mProtocolId,info.title);
        edit.putString("confirm" + mProtocolId,info.confirm);
        edit.putString("accept" + mProtocolId,info.accept);
        edit.putString("reject" + mProtocolId,info.reject);
        if(!info.isEmpty()){
            edit.commit();
        }

        if(info.isEmpty()){
            return null;
        }else{
            UniSdkUtils.i(TAG,"I18nObjectFromJson : " + info.toString());
            return info;
        }

    }

    /**
     * A missing key reads as null. The result is null when isEmpty() reports the four strings
     * empty.
     */
    private GlobalInfo getI18nObjectFromPreferences(){

        GlobalInfo info = new GlobalInfo();
        info.title = mPreferences.getString("title"+mProtocolId,null);
        info.confirm = mPreferences.getString("confirm"+mProtocolId,null);
        info.accept = mPreferences.getString("accept"+mProtocolId,null);
        info.reject = mPreferences.getString("reject"+mProtocolId,null);

        if(info.isEmpty()){
            return null;
        }
        UniSdkUtils.i(TAG,"I18nObjectFromPreferences : " + info.toString());
        return info;
    }

    //文本md5校验
    private String downProtocolText(JSONObject json) {

        // When the Base64 URL is present the plain URL is never tried, even if the Base64 path
        // fails.
        String fullTextBase64HttpsUrl = json.optString("FullTextBase64HttpsUrl");
        //base64 下载更新
        if(!TextUtils.isEmpty(fullTextBase64HttpsUrl)){
            // Without a Hash, the Base64 path returns null without downloading anything.
            String hash = json.optString("Hash");
            if(!TextUtils.isEmpty(hash)){
                String base64Text = NetUtil.doGet(fullTextBase64HttpsUrl);
                if(!TextUtils.isEmpty(base64Text)){
                    //先解码
                    String text;
                    try {
                        text = new String(Base64.decode(base64Text,Base64.DEFAULT),"UTF-8");
                    } catch (Exception e) {
                        return null;
                    }
                    //md5校验
                    if(hash.equalsIgnoreCase(md5(text))){
                        return text;
                    }
                }
            }
        }else{
            //普通下载更新
            String text = null;
            // The plain text is returned unchecked, and it is null when FullTextHttpsUrl is
            // missing or the request gives nothing.
            String fullTextHttpsUrl = json.optString("FullTextHttpsUrl");
            if(!TextUtils.isEmpty(fullTextHttpsUrl)){
                text = NetUtil.doGet(fullTextHttpsUrl);
            }
            return text;
        }

        return null;
    }

    /**
     * Returns "" if hashing throws, and that never matches a non-empty Hash.
     */
    private String md5(String info) {
        String md5;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(info.getBytes());
            byte[] hash = digest.digest();
            md5 = bytesToHex(hash);
        } catch (Exception e) {
            e.printStackTrace();
            md5 = "";
        }
        return md5;
    }

    private String bytesToHex(byte[] bytes) {
        final char[] hexArray = "0123456789abcdef".toCharArray();
        char[] hexChars = new char[bytes.length * 2];
        int v;
        for (int j = 0; j < bytes.length; j++) {
            // Masking turns a signed byte into 0–255. For example, 0xAB gives 171, whose high
            // nibble 10 maps to 'a' and low nibble 11 maps to 'b', giving "ab".
            v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }

    private String getRequestUrl(){
        String propUrl = SdkMgr.getInst().getPropStr("COMPACT_URL");
        return (propUrl == null || TextUtils.isEmpty(propUrl.trim())) ? PROTOCOL_HOST_DEFAULT : propUrl;
    }

    public boolean checkNeedShowProtocolByUid(String uid) {

        // Id 0 means the last refresh produced no protocol, and then nothing is shown unless
        // forced.
        if(mProtocolId == 0){
            return false;
        }

        //本地uid存储的协议id和版本
        String uInfo = mPreferences.getString(uid, null);

        if(uInfo != null){

            UniSdkUtils.i(TAG, "checkProtocolByUid >> uInfo = " + uInfo);
            //存在记录时，本地协议版本信息
            int version = mPreferences.getInt(PREFERENCES_KEY_PROTOCOL_TEMPLATE + mProtocolId , 0);
            //拼接
            String info = mProtocolId + "-" + version;

            //相同则不需要显示，不同则需要显示
            return !info.equals(uInfo);

        }else{
            //不存在uid相关记录，需要显示
            return true;
        }

    }

    /**
     * Saves the id and version from the last refresh. With apply() the write finishes in the
     * background.
     */
    public void saveConfirmByUid(String uid) {
        //本地协议版本
        int version = mPreferences.getInt(PREFERENCES_KEY_PROTOCOL_TEMPLATE + mProtocolId, 0);
        //拼接
        String uInfo = mProtocolId + "-" + version;
        UniSdkUtils.i(TAG,String.format("saveConfirmByUid : [%s,%s]",uid,uInfo));
        mPreferences.edit().putString(uid, uInfo).apply();

    }

    public String getProtocolText(){
        //读取文本内容
        int version = mPreferences.getInt(PREFERENCES_KEY_PROTOCOL_TEMPLATE + mProtocolId, 0);
        String path = getProtocolTextSavePath(version);
        UniSdkUtils.i(TAG,"getProtocolText ,path = " +path);
        String text;
        // If no file exists at that path, for example because nothing was ever saved for this id
        // and version, the bundled asset is read instead.
        if(new File(path).exists()){
            text = FileUtil.readFile(path,"UTF-8");
        }else{
            //读取assets下的协议文件
            UniSdkUtils.i(TAG,"read default");
            text = FileUtil.readAssetsFileAsString(mContext,PROTOCOL_DEFAULT_FILE_NAME);
        }
        return text;
    }

    private String getProtocolTextSavePath(int version){
        //协议文本保存路径
        StringBuilder path = new StringBuilder();
        path.append(mContext.getFilesDir().getAbsolutePath());
        // The name ends with the protocol id and version, for example "unisdk_protocol_12_3", and
        // writes and reads both use it.
        path.append(PROTOCOL_FILE_PREFIX).append(mProtocolId).append("_").append(version);
        return path.toString();
    }

    /**
     * Null before the first refresh, or when neither the response nor the cache had non-empty
     * strings for this id.
     */
    public GlobalInfo getGlobalInfo() {
        return mGlobalInfo;
    }

}
