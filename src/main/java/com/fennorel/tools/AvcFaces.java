/*
 * Maps emoticon text codes to drawable resources through two parallel arrays, where the code at
 * index i shows the image at index i. Callers turn a typed code into an index with
 * getFace(String), then into a resource id with getFace(int); getFaceStr goes from an index back
 * to its code.
 */
package com.fennorel.tools;

import com.fennorel.view.R;

/**
 * 封装表情
 * 
 */
public class AvcFaces {
	/**
	 * Holds 60 codes in the same order as face_img; reordering either array alone breaks the
	 * pairing.
	 */
	static String[] face_str = new String[] { "/:)", "/:%)", "/:~|", "/:+",
		"/:P", "/:O", "/:'(", "/:D", "/:$", "/):@", "/;P", "/;D", "/:S",
		"/8-v", "/:-O", "/:#", "/:*", "/:(", "/:Zz", "/:Q", "/8-)", "/:-/",
		"/:-(", "/%-O", "/{G}", "/{A}", "/{aa}", "/{P}", "/{B}", "/{J}",
		"/{S}", "/{H}", "/{Film}", "/{Home}", "/{Star}", "/{%}", "/{Pr}",
		"/{db}", "/{Key}", "/{Cool}", "/{Disk}", "/{e}", "/{PC}", "/{O}",
		"/{/}", "/{\\}", "/{X}", "/{d}", "/{C}", "/{RF}", "/{WF}", "/{DF}",
		"/{W}", "/{M}", "/{Dog}", "/{L}", "/{T}", "/{F}", "/{New}", "/{i}" };
	static int[] face_img = new int[] { R.drawable.f001, R.drawable.f002,
		R.drawable.f003, R.drawable.f004, R.drawable.f005,
		R.drawable.f006, R.drawable.f007, R.drawable.f008,
		R.drawable.f009, R.drawable.f010, R.drawable.f011,
		R.drawable.f012, R.drawable.f013, R.drawable.f014,
		R.drawable.f015, R.drawable.f016, R.drawable.f017,
		R.drawable.f018, R.drawable.f019, R.drawable.f020,
		R.drawable.f021, R.drawable.f022, R.drawable.f023,
		R.drawable.f024, R.drawable.f025, R.drawable.f026,
		R.drawable.f027, R.drawable.f028, R.drawable.f029,
		R.drawable.f030, R.drawable.f031, R.drawable.f032,
		R.drawable.f033, R.drawable.f034, R.drawable.f035,
		R.drawable.f036, R.drawable.f037, R.drawable.f038,
		R.drawable.f039, R.drawable.f040, R.drawable.f041,
		R.drawable.f042, R.drawable.f043, R.drawable.f044,
		R.drawable.f045, R.drawable.f046, R.drawable.f047,
		R.drawable.f048, R.drawable.f049, R.drawable.f050,
		R.drawable.f051, R.drawable.f052, R.drawable.f053,
		R.drawable.f054, R.drawable.f055, R.drawable.f056,
		R.drawable.f057, R.drawable.f058, R.drawable.f059,
		R.drawable.f060 };

	/**
	 * Returns the backing array itself, so a caller that writes into it changes the shared table.
	 */
	public static int[] getFaces() {
		return face_img;
	} 

	public  static int getFace(String faceStr) {
		int size = face_str.length;
		// Stays -1 when nothing matches: "/:D" returns 7, and getFace(7) then gives
		// R.drawable.f008, while an unlisted code returns -1, which getFace(int) or getFaceStr
		// would reject with ArrayIndexOutOfBoundsException; a null faceStr throws
		// NullPointerException.
		int id = -1;
		for (int i = 0; i < size; i++) {
			if (faceStr.equals(face_str[i])) {
				id = i;
				break;
			}
		}
		return id;
	}

	public static int getFace(int id) {
		return face_img[id];
	}
	
	public static int getCount() {
		return face_img.length;
	}
	
	public static String getFaceStr(int index) {
		return face_str[index];
	}
}
