/*
 * Collects configuration data one item at a time: states into a key-value map, candidate types
 * into a list, and parties into an insertion-ordered map, each created lazily on the first add.
 * Blank items are skipped, so a getter returns null before its adder runs and a possibly empty
 * collection after.
 */
package com.m.netamaker.wrapper;

import com.m.netamaker.utils.Utils;
import com.m.netamaker.vo.KeyValueVO;
import com.m.netamaker.vo.PartyVO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description Config response wrapper
 *
 */
public class ConfiqRespWrapper implements Serializable{

	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 4456127402836370771L;
	private Map<String, String> stateMap = null;
	private List<String> candidateTypeList = null;
	private Map<String, PartyVO> partiesMap = null;

	public Map<String, String> getStateMap() {
		return stateMap;
	}

	public void setStateMapVOs(KeyValueVO state) {

		if(stateMap == null) {
			stateMap = new HashMap<String, String>();
		}
		// Entries with a blank key or value are dropped; a repeated key overwrites the earlier
		// value.
		if(!Utils.isBlank(state.getKey()) && !Utils.isBlank(state.getValue())) {
			stateMap.put(state.getKey(), state.getValue());
		}
	}

	/**
	 * @return the parties keyed by title
	 */
	public Map<String, PartyVO> getPartiesMap() {
		return partiesMap;
	}

	/**
	 * @param party the party to add
	 */
	public void setParties(PartyVO party) {

		if(partiesMap == null) {
			partiesMap = new LinkedHashMap<String, PartyVO>();
		}
		// Kept only when the id is non-blank, but stored under the title, so two parties sharing a
		// title leave just the later one, in the first one's position.
		if(!Utils.isBlank(party.getId())) {
			partiesMap.put(party.getTitle(), party);
		}
	}

	public List<String> getCandidateTypeList() {
		return candidateTypeList;
	}

	public void setCandidateTypes(String candidateType) {

		if(candidateTypeList == null) {
			candidateTypeList = new ArrayList<String>();
		}
		if(!Utils.isBlank(candidateType)) {
			candidateTypeList.add(candidateType);
		}
	}

}
