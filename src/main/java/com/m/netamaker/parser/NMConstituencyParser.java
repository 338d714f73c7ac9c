/*
 * Parses a constituency reply into a map from the Utils.camelCase form of each title to its
 * ConstituencyVO. The map is built only when NMParser reports a success status.
 */
package com.m.netamaker.parser;

import com.m.netamaker.utils.NMErrorMessages;
import com.m.netamaker.utils.Utils;
import com.m.netamaker.vo.ConstituencyVO;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NMConstituencyParser extends NMParser {

	private Map<String, ConstituencyVO> constituencyMap = null;
	
	@Override
	public void parse(String respString) throws JSONException {
		super.parse(respString);
		if (!Utils.isBlank(getStatus()) && NMErrorMessages.NM_SUCCESS_STATUS.equals(getStatus())) {
			constituencyMap = new HashMap<String, ConstituencyVO>();
			JSONObject rootObject = new JSONObject(respString);
			if (rootObject.has("constituency")) {
				parseConstArray(rootObject.getJSONArray("constituency"));
			}
		}
	}

	private void parseConstArray(JSONArray constArray) throws JSONException {
		if (constArray != null && constArray.length() > 0) {
			for (int i=0; i<constArray.length(); i++) {
				JSONObject constituency = constArray.getJSONObject(i);
				ConstituencyVO vo = new ConstituencyVO();
				if (constituency.has("id")) {
					vo.setId(constituency.optString("id", null));
				}
				if (constituency.has("title")) {
					vo.setTitle(constituency.optString("title", null));
				}
				// Entries with a blank id or title are dropped. Titles that give the same
				// camel-cased key overwrite one another, so the last one in the array wins.
				if (!Utils.isBlank(vo.getId()) && !Utils.isBlank(vo.getTitle())) {
					constituencyMap.put(Utils.camelCase(vo.getTitle()), vo);
				}
			}
		}
	}
	
	public Map<String, ConstituencyVO> getConstituencyMap() {
		return constituencyMap;
	}

}
