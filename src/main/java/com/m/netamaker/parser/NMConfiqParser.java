/*
 * Parses a configuration reply into a ConfiqRespWrapper of states, candidate types and parties.
 * After NMParser records the status, a success status creates a new wrapper. Each of the three
 * top-level arrays that is present goes to its helper, which adds entries one by one in array
 * order.
 */
package com.m.netamaker.parser;

import com.m.netamaker.utils.NMErrorMessages;
import com.m.netamaker.utils.Utils;
import com.m.netamaker.vo.KeyValueVO;
import com.m.netamaker.vo.PartyVO;
import com.m.netamaker.wrapper.ConfiqRespWrapper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NMConfiqParser extends NMParser {

	/**
	 * Keeps its old value, null on a fresh parser, unless the status is success; a missing array
	 * simply adds nothing.
	 */
	private ConfiqRespWrapper confiqWrapper = null;
	
	@Override
	public void parse(String respString) throws JSONException {
		super.parse(respString);
		if (!Utils.isBlank(getStatus()) && NMErrorMessages.NM_SUCCESS_STATUS.equals(getStatus())) {
			confiqWrapper = new ConfiqRespWrapper();
			JSONObject rootObject = new JSONObject(respString);
			if (rootObject.has("states")) {
				parseStateArray(rootObject.getJSONArray("states"));
			}
			if (rootObject.has("candidateType")) {
				parseCandidateType(rootObject.getJSONArray("candidateType"));
			}
			if (rootObject.has("parties")) {
				parseParty(rootObject.getJSONArray("parties"));
			}
		}
	}

	private void parseStateArray(JSONArray stateArray) throws JSONException {
		if (stateArray != null && stateArray.length() > 0) {
			for (int i=0; i<stateArray.length(); i++) {
				JSONObject state = stateArray.getJSONObject(i);
				KeyValueVO vo = new KeyValueVO();
				// The state's id becomes the value and its title the key, so {id "5", title "X"}
				// gives key "X" and value "5".
				vo.setValue(state.optString("id", null));
				vo.setKey(state.optString("title", null));
				confiqWrapper.setStateMapVOs(vo);
			}
		}
	}
	
	private void parseCandidateType(JSONArray cantidateArray) throws JSONException {
		if (cantidateArray != null && cantidateArray.length() > 0) {
			for (int i=0; i<cantidateArray.length(); i++) {
				JSONObject cantidate = cantidateArray.getJSONObject(i);
				// Only catType is kept from each element, and it is null when absent.
				confiqWrapper.setCandidateTypes(cantidate.optString("catType", null));
			}
		}
	}
	
	private void parseParty(JSONArray partyArray) throws JSONException {
		if (partyArray != null && partyArray.length() > 0) {
			for (int i=0; i<partyArray.length(); i++) {
				JSONObject party = partyArray.getJSONObject(i);
				PartyVO vo = new PartyVO();
				vo.setId(party.optString("id", null));
				vo.setTitle(party.optString("title", null));
				vo.setCateImage(party.optString("cateImage", null));
				confiqWrapper.setParties(vo);
			}
		}
	}
	
	public ConfiqRespWrapper getConfiqWrapper() {
		return confiqWrapper;
	}

}
