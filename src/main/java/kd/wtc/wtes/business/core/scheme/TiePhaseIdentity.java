/*
 * Immutable identity of one phase inside a tie scheme: its number, owning scheme identity,
 * position index, save flag, result, id, and optionally a name and phase type id. No setters
 * exist, so every value is fixed when the object is built.
 */
package kd.wtc.wtes.business.core.scheme;

import kd.wtc.wtes.common.enums.TiePhaseRusultEnum;

public class TiePhaseIdentity {

    private String name;
	private String number;
    private TieSchemeIdentity schemeIdentity;
    private int index;
    private boolean saveFlag;
    private TiePhaseRusultEnum result;
    private long id;
    private long phaseTypeId;
    
    /**
     * The shorter constructor never assigns name or phaseTypeId, so getName returns null and
     * getPhaseTypeId returns 0 for objects built this way.
     */
    public TiePhaseIdentity(String number, TieSchemeIdentity schemeIdentity, int index, boolean saveFlag,TiePhaseRusultEnum result,long id) {
    	this.number = number;
        this.schemeIdentity = schemeIdentity;
        this.index = index;
        this.saveFlag = saveFlag;
        this.result=result;
        this.id = id;
    }
    
    /**
     * The full constructor also sets the display name and the phase type id.
     */
    public TiePhaseIdentity(String name,String number, TieSchemeIdentity schemeIdentity, int index, boolean saveFlag,TiePhaseRusultEnum result,long id, long phaseTypeId) {
        this.name = name;
    	this.number = number;
        this.schemeIdentity = schemeIdentity;
        this.index = index;
        this.saveFlag = saveFlag;
        this.result=result;
        this.id = id;
        this.phaseTypeId = phaseTypeId;
    }

    public String getNumber() {
        return this.number;
    }

    public TieSchemeIdentity getSchemeIdentity() {
        return this.schemeIdentity;
    }

    public int getIndex() {
        return this.index;
    }

    public boolean getSaveFlag() {
        return this.saveFlag;
    }

    public long getId() {
        return this.id;
    }

    public TiePhaseRusultEnum getResult() {
        return this.result;
    }
    
    public long getPhaseTypeId() {
		return phaseTypeId;
	}
    
    public String getName() {
        return name;
    }
}
