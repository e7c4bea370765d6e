/*
 * Flags that showmore reads when it builds its banner ad request.
 */
package com.telralio.koi;

public class AdConfig {

	static boolean useTestDevice = true;
	static String testDeviceId = "359826BA684935A2A14673404FF4A18E";
}
