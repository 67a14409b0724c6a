// Stand-in for the proprietary native audio gain control (com.fenvifen.audio.GainCtl): records the level set.
package com.fenvifen.stand;

import com.fenvifen.audio.GainCtl;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native audio gain library (libaudioctl) behind GainCtl: a Robolectric shadow
 * that records each gain set, in ShadowAvcComm's request log as "GainCtl.setAudioLevel".
 */
@Implements(GainCtl.class)
public class ShadowGainCtl {

	@Implementation
	protected static void setAudioLevel(int level) {
		ShadowAvcComm.rec("GainCtl.setAudioLevel", level);
	}
}
