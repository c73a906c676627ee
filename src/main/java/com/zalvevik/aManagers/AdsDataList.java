/*
 * Type the ads JSON response is parsed into; adList entries are browsed by index.
 */
package com.zalvevik.aManagers;

import java.util.ArrayList;
import java.util.List;

public class AdsDataList {

	public List<AdModel> adList = new ArrayList<AdModel>();
	public int new_ads = 0;

}
