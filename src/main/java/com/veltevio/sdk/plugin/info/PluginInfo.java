/*
 * Describes one plugin package by its version, its archive path and the dex files it declares.
 * Constructing one from a path extracts the bundled JSON config into the plugin directory. It then
 * reads the version and a dex list, keeping each dex whose resolved path stays inside the dex
 * directory. Static helpers build apk and dex locations from plugin names and keep three Prefs
 * slots of version and path (new, current and last). They also read the version from a temporary
 * copy of an update. verifySignature compares a hash of the archive's certificate with a key
 * decoded from a signature file.
 */
package com.veltevio.sdk.plugin.info;

import android.text.TextUtils;

import com.veltevio.sdk.plugin.config.PluginPaths;
import com.veltevio.sdk.plugin.util.CertUtils;
import com.veltevio.sdk.plugin.util.FileBytes;
import com.veltevio.sdk.plugin.util.FileCopier;
import com.veltevio.sdk.plugin.util.FileUtils;
import com.veltevio.sdk.plugin.util.Hasher;
import com.veltevio.sdk.plugin.util.Logger;
import com.veltevio.sdk.plugin.util.Prefs;
import com.veltevio.sdk.plugin.util.StringUtils;
import com.veltevio.sdk.plugin.util.XorCrypto;
import com.veltevio.sdk.plugin.util.ZipExtractor;

import java.io.File;
import java.io.IOException;
import java.security.cert.Certificate;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏平台插件的版本及路径
 */
public class PluginInfo {
	
	/**
	 * These names are public and mutable, so every path built below uses whatever value is current
	 * at call time. Changing configFileName changes both the extracted entry and the file
	 * loadConfig reads.
	 */
	public static String pluginPrefix = "";
	public static String configFileName = "gp_sdk_plugin_config.json";
	public static String filePrefix = "gp_sdk_plugin";
	public static String apkSuffix = ".apk";
	public static String signatureFilePath = "";
	
	private String version;
	private String path;
	
	/**
	 * Raw list of DexInfo, filled only by loadConfig. getDexInfos hands out this same list, so a
	 * caller that changes it changes this object.
	 */
	private ArrayList dexInfos = new ArrayList();

    public void setVersion(String version) {
        this.version = version;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
	 * 获取版本
	 */
	public String getVersion() {
		return this.version;
	}

	/**
	 * 获取文件路径
	 */
	public String getPath() {
		return this.path;
	}

	/**
	 * 获取记录dex的info
	 */
	public ArrayList getDexInfos() {
		return dexInfos;
	}

	/**
	 * 创建新的Info
	 */
	public PluginInfo(String filePath) {
		this.path = filePath;
		this.version = "";
		// The config is read eagerly; if extraction or parsing fails, version keeps the empty
		// value set just above.
		loadConfig(filePath);
	}

	public void loadConfig(String path) {
		File file = new File(path);
		
		// The config is extracted into the shared plugin directory under a fixed name, so loading
		// two archives in turn overwrites the same file.
		if (ZipExtractor.extract(file, PluginPaths.pluginDir + File.separator, configFileName, false).success) {
			String fromFile = FileUtils.readFile(PluginPaths.pluginDir + File.separator
					+ configFileName, "utf-8").toString();

			// A missing key or wrong type throws JSONException, which ends the whole parse:
			// entries already added stay, later ones are dropped, and version may already be set.
			// Calling loadConfig again appends to dexInfos without clearing it.
			try {
				JSONObject infosJson = new JSONObject(fromFile);
				
				this.version = infosJson.getString("version");
				
				JSONArray dexArray = infosJson.getJSONArray("dex");
				for (int i = 0; i < dexArray.length(); i++) {
					JSONObject json = (JSONObject) dexArray.get(i);
					DexInfo dex = new DexInfo();
					dex.setName(json.getString("name"));
					String dexPath = PluginPaths.dexDir + File.separator + dex.getName();
					// Rejects names that escape the dex directory. For example, "../x.dex"
					// resolves outside it, so it is logged and skipped while the remaining entries
					// still load.
					if (!isInsideDir(PluginPaths.dexDir, dexPath)) {
						Logger.log("GPSDK_PLUGIN_GPSDKPluginInfo", "invalid dex name: " + dex.getName());
						continue;
					}
					dex.setPath(dexPath);
					dex.setEntry(json.getString("entry"));
					dex.setPriority(json.getInt("priority"));

					ArrayList entrys = new ArrayList();
					JSONArray entryArray = json.getJSONArray("entrys");
					for (int k = 0; k < entryArray.length(); k++) {
						// Each element is cast to String, so a non-string entry throws
						// ClassCastException, which the JSONException handler below does not
						// catch.
						entrys.add((String) entryArray.get(k));
						Logger.log("GPSDK_PLUGIN_GPSDKPluginInfo", "dex:" + dex.getName() + ""
								+ entryArray.get(k));
					}
					dex.setEntries(entrys);
					dexInfos.add(dex);
				}

			} catch (JSONException e) {
				e.printStackTrace();
				Logger.log("GPSDK_PLUGIN_GPSDKPluginInfo", e.getMessage());
			}
		}
	}

	public PluginInfo() {
		this.version = "";
		this.path = "";
	}

	/**
	 * Compares canonical paths, which resolve ".", ".." and symbolic links. Appending the
	 * separator keeps a sibling such as /data/dexfoo from passing as inside /data/dex, and an I/O
	 * error counts as outside.
	 */
	private static boolean isInsideDir(String dir, String filePath) {
		try {
			String base = new File(dir).getCanonicalPath();
			String target = new File(filePath).getCanonicalPath();
			return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Dots become underscores: with the default prefix, name "a.b" gives
	 * pluginDir/gp_sdk_plugin_a_b.apk.
	 */
	public static String buildApkPath(String name) {
		String tempName = name.replace(".", "_");
		
		return (PluginPaths.pluginDir + File.separator + filePrefix + "_" + tempName + apkSuffix);
	}

	public static String buildDexDir(String name) {
		String tempName = name.replace(".", "_");
		
		// The second replace also turns any dots in filePrefix into underscores; with the default
		// prefix, "a.b" gives extractDir/gp_sdk_plugin_a_b.
		return PluginPaths.extractDir + File.separator
				+ (filePrefix + "_" + tempName).replace(".", "_");
	}

	// /////////////////// 版本控制 //////////////////////

	/**
	 * 加载未校验的信息
	 */
	public static PluginInfo loadNewInfo() {
		// Missing Prefs keys read as "", so a slot never saved yields empty version and path. The
		// dex list stays empty because no config is loaded for a slot.
		PluginInfo info = new PluginInfo();

		info.setVersion(Prefs.getString("PLUGIN_INFO_NEW_VERSION", ""));
		info.setPath(Prefs.getString("PLUGIN_INFO_NEW_PATH", ""));

		return info;
	}

	/**
	 * 加载当前的信息
	 */
	public static PluginInfo loadCurrentInfo() {
		PluginInfo info = new PluginInfo();

		info.setVersion(Prefs.getString("PLUGIN_INFO_CUR_VERSION", ""));
		info.setPath(Prefs.getString("PLUGIN_INFO_CUR_PATH", ""));

		return info;
	}

	/**
	 * 加载备份的信息
	 */
	public static PluginInfo loadLastInfo() {
		PluginInfo info = new PluginInfo();

		info.setVersion(Prefs.getString("PLUGIN_INFO_LAST_VERSION", ""));
		info.setPath(Prefs.getString("PLUGIN_INFO_LAST_PATH", ""));

		return info;
	}

	/**
	 * 保存当前信息
	 */
	public static void saveCurrentInfo(PluginInfo info) {

		// Each slot holds only these two strings, so the dex list is not stored and must come from
		// reloading the archive.
		Prefs.putString("PLUGIN_INFO_CUR_PATH", info.getPath());
		Prefs.putString("PLUGIN_INFO_CUR_VERSION", info.getVersion());

	}

	/**
	 * 保存新的信息
	 */
	public static void saveNewInfo(PluginInfo info) {

		Prefs.putString("PLUGIN_INFO_NEW_PATH", info.getPath());
		Prefs.putString("PLUGIN_INFO_NEW_VERSION", info.getVersion());

	}
	
	/**
	 * 保存上一次安装成功的
	 */
	public static void saveLastInfo(PluginInfo info) {

		Prefs.putString("PLUGIN_INFO_LAST_PATH", info.getPath());
		Prefs.putString("PLUGIN_INFO_LAST_VERSION", info.getVersion());
		
	}

	/**
	 * 判断信息是否有效
	 * 
	 * @return 有效则返回true否则false
	 */
	public boolean isValid() {
		if (StringUtils.isEmpty(this.version) || StringUtils.isEmpty(this.path))
			return false;

		return true;
	}
	
	/**
	 * 校验插件签名
	 */
	public boolean verifySignature(){
		// Only the path must be present here; version plays no part in the check.
		if (TextUtils.isEmpty(this.path))
			return false;
		
		byte[] signature = FileBytes.read(signatureFilePath);
		// The expected key is recovered by XOR-decrypting the whole signature file with a fixed
		// key.
		byte[] mPluginCheckSignature = XorCrypto.decrypt(signature,signature.length, "#%$*)&*M<><vance".getBytes());
		String mCheckKey =  new String(mPluginCheckSignature);
		
		String pluginKey = null;
		
		try {
			long t = System.currentTimeMillis();
			
			// The certificate's encoded bytes are turned into a String with the platform charset
			// and hashed. If no certificate is found, pluginKey stays null and the comparison
			// below returns false.
			Certificate mCert = CertUtils.getCertificate(this.path);
			if(mCert != null){
				pluginKey = new String(mCert.getEncoded());
				pluginKey = Hasher.hash(pluginKey);
			}
			Logger.log("GPSDK_PLUGIN_GPSDKPluginInfo","校验签名耗时："+(System.currentTimeMillis() - t) + ""
					+ pluginKey +""+ mCheckKey);
		} catch (Exception e) {
			// Any failure while reading or hashing the certificate sets an empty key instead of
			// propagating.
			pluginKey = "";
			Logger.logError("GPSDK_PLUGIN_GPSDKPluginInfo", "校验签名出现异常");
		}
		
		Logger.logError("GPSDK_PLUGIN_GPSDKPluginInfo",""+mCheckKey.equals(pluginKey));
		
		// The result is recomputed on every call; nothing is cached on the object.
		return mCheckKey.equals(pluginKey);
	}

	/**
	 * 获取插件版本
	 */
	public static String fetchRemoteVersion(){
		String tempPath = PluginPaths.pluginDir + File.separator
				+ pluginPrefix + ".temp";
		// Fallback returned when the copy cannot be extracted or its config yields no readable
		// version.
		String versionName = "0.0.0.0";

		String updateSavePath = PluginPaths.updateDir;
        FileCopier.copy(tempPath, PluginInfo.pluginPrefix);

		File file = new File(tempPath);
		
		// Extracts into PluginPaths.updateDir, not the pluginDir that loadConfig reads from.
		if(ZipExtractor.extract(file, updateSavePath + File.separator, PluginInfo.configFileName, false).success){
			String fromFile = FileUtils.readFile(updateSavePath + File.separator + PluginInfo.configFileName, "utf-8").toString();

			try {
				JSONObject infosJson = new JSONObject(fromFile);
				versionName = infosJson.getString("version");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// The temporary copy is deleted whether or not a version was read.
		FileUtils.delete(tempPath);
		
		return versionName;
	}
}
