/*
 * Returns the device identifier reported by UTDevice.getUtdid for the given context.
 */
package com.ut.device;

import android.content.Context;

import com.ta.utdid2.device.UTDevice;

public class a {

	private static String a(Context context){
		return  UTDevice.getUtdid(context);
	}

}
