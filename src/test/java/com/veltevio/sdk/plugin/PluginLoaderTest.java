/*
 * Exercises the plugin loader with no device. apk builds a zip holding only the config file, and
 * PluginInfo reads the version and dex entries from it. dex makes the JSON for one dex entry, with
 * a fixed entry class, priority 2 and two entries. Every test runs after PluginManager is
 * initialised with the Robolectric application. The last test sets a plugin version, then checks
 * that the class loader hands out a generated stub activity that subclasses the plugin's
 * GameActivity.
 */
package com.veltevio.sdk.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.elvevel.host.AppRunner;
import com.veltevio.sdk.plugin.config.PluginPaths;
import com.veltevio.sdk.plugin.info.DexInfo;
import com.veltevio.sdk.plugin.info.PluginInfo;
import com.veltevio.sdk.plugin.main.PluginManager;
import com.veltevio.sdk.plugin.main.dynamic.PluginClassLoader;
import com.veltevio.sdk.plugin.main.dynamic.PluginDexClassLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The guopan plugin loader, driven as the guopan SDK would: a plain plugin apk made here. */
@RunWith(AppRunner.class)
public class PluginLoaderTest {
	/** an activity of the plugin */
	public static class GameActivity extends Activity {
	}

	@Before
	public void init() {
		// This runs before each test, so every test sees the manager bound to the current
		// Robolectric application.
		PluginManager.getInstance().init(RuntimeEnvironment.getApplication());
	}

	private static String apk(String json) throws Exception {
		// Only the config entry is written, and the temp file is kept so PluginInfo can open it by
		// path.
		File apk = File.createTempFile("plugin", ".apk");
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk));
		zip.putNextEntry(new ZipEntry(PluginInfo.configFileName));
		zip.write(json.getBytes("UTF-8"));
		zip.close();
		return apk.getPath();
	}

	private static String dex(String name) {
		// name is placed into the JSON unescaped, so it must hold no quote or backslash.
		return "{\"name\":\"" + name + "\",\"entry\":\"com.gp.Main\",\"priority\":2,\"entrys\":[\"a\",\"b\"]}";
	}

	@Test
	public void readsConfigIntoDexEntries() throws Exception {
		String path = apk("{\"version\":\"1.2.0.0\",\"dex\":[" + dex("core.dex") + "]}");
		PluginInfo info = new PluginInfo(path);
		assertEquals("1.2.0.0", info.getVersion());
		assertTrue(info.isValid());
		DexInfo dex = (DexInfo) info.getDexInfos().get(0);
		assertEquals(1, info.getDexInfos().size());
		// The dex path is the name resolved under dexDir, and the JSON's entrys list ends up in
		// the entries field.
		assertEquals(new File(PluginPaths.dexDir, "core.dex").getPath(), ReflectionHelpers.getField(dex, "path"));
		assertEquals("com.gp.Main", ReflectionHelpers.getField(dex, "entry"));
		assertEquals(2, (int) ReflectionHelpers.getField(dex, "priority"));
		assertEquals(Arrays.asList("a", "b"), ReflectionHelpers.getField(dex, "entries"));
		// no apk, or no info: not valid
		assertFalse(new PluginInfo(path + ".none").isValid());
		assertFalse(new PluginInfo().isValid());
	}

	@Test
	public void refusesDexNamesLeavingTheDexFolder() throws Exception {
		// sibling names a folder beside dexDir whose name begins with dexDir's own name, so a
		// plain prefix test would pass it. Only sub/../ok.dex, which stays inside, is kept, and
		// the empty name is also refused.
		String sibling = "../" + new File(PluginPaths.dexDir).getName() + "2/x.dex";
		PluginInfo info = new PluginInfo(apk("{\"version\":\"1\",\"dex\":[" + dex("../evil.dex") + ","
				+ dex(sibling) + "," + dex("") + "," + dex("sub/../ok.dex") + "]}"));
		assertEquals(1, info.getDexInfos().size());
		assertEquals("sub/../ok.dex", ((DexInfo) info.getDexInfos().get(0)).getName());
	}

	@Test
	public void keepsNewCurrentAndLastVersions() {
		String[] versions = {"3.0", "2.0", "1.0"};
		PluginInfo[] infos = new PluginInfo[3];
		for (int i = 0; i < 3; i++) {
			infos[i] = new PluginInfo();
			infos[i].setVersion(versions[i]);
			infos[i].setPath("/p/" + versions[i]);
		}
		// The new, current and last slots are kept apart: each load returns the version and path
		// saved under its own slot.
		PluginInfo.saveNewInfo(infos[0]);
		PluginInfo.saveCurrentInfo(infos[1]);
		PluginInfo.saveLastInfo(infos[2]);
		PluginInfo[] loaded = {PluginInfo.loadNewInfo(), PluginInfo.loadCurrentInfo(), PluginInfo.loadLastInfo()};
		for (int i = 0; i < 3; i++) {
			assertEquals(versions[i], loaded[i].getVersion());
			assertEquals("/p/" + versions[i], loaded[i].getPath());
		}
	}

	@Test
	public void buildsApkAndDexPaths() {
		// Dots in the version become underscores: 1.2.0 gives gp_sdk_plugin_1_2_0 for both the apk
		// and the extract folder.
		assertEquals(PluginPaths.pluginDir + "/gp_sdk_plugin_1_2_0.apk", PluginInfo.buildApkPath("1.2.0"));
		assertEquals(PluginPaths.extractDir + "/gp_sdk_plugin_1_2_0", PluginInfo.buildDexDir("1.2.0"));
	}

	@Test
	public void loadsStubActivityThroughPluginDexLoader() throws Exception {
		// A plugin is set before prepareActivity, which maps the plugin activity to the fixed stub
		// class name.
		PluginManager.getInstance().setPlugin(new PluginManager.Plugin("1.2.0"));
		PluginClassLoader loader = new PluginClassLoader(getClass().getClassLoader());
		String stub = loader.prepareActivity(GameActivity.class.getName());
		assertEquals("com.veltevio.sdk.view.PluginActivity", stub);
		// The stub is generated as a subclass of GameActivity and defined by a
		// PluginDexClassLoader. A second loadClass returns the same class, and it has a public
		// no-argument constructor.
		Class cls = loader.loadClass(stub);
		assertEquals(stub, cls.getName());
		assertSame(GameActivity.class, cls.getSuperclass());
		assertTrue(cls.getClassLoader() instanceof PluginDexClassLoader);
		assertSame(cls, loader.loadClass(stub));
		assertTrue(cls.getConstructor().newInstance() instanceof GameActivity);
	}
}
