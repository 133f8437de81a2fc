/*
 * Holds five int values, one per role (normal, op, del, equal, special), set once by a constructor
 * and only read back through getters; shorter constructors fill the roles they omit by copying a
 * value they were given.
 */
package com.talretra.calc;

public class styleHolder {
	private int sNormal;
	private int sOp;
	private int sDel;
	private int sEqual;
	private int sSpecial;
	
	public styleHolder(int sNormal, int sOp, int sDel, int sEqual, int sSpecial) {
		this.sNormal = sNormal;
		this.sOp = sOp;
		this.sDel = sDel;
		this.sEqual = sEqual;
		this.sSpecial = sSpecial;
	}
	
	/**
	 * The special role falls back to the normal value.
	 */
	public styleHolder(int sNormal, int sOp, int sDel, int sEqual) {
		this.sNormal = sNormal;
		this.sOp = sOp;
		this.sDel = sDel;
		this.sEqual = sEqual;
		this.sSpecial = sNormal;
	}
	
	/**
	 * Both del and special take the op value.
	 */
	public styleHolder(int sNormal, int sOp, int sEqual) {
		this.sNormal = sNormal;
		this.sOp = sOp;
		this.sDel = sOp;
		this.sEqual = sEqual;
		this.sSpecial = sOp;
	}
	
	/**
	 * Every role except equal takes the normal value; for example, (7, 9) makes every getter
	 * return 7 except getEqual, which returns 9.
	 */
	public styleHolder(int sNormal, int sEqual) {
		this.sNormal = sNormal;
		this.sOp = sNormal;
		this.sDel = sNormal;
		this.sEqual = sEqual;
		this.sSpecial = sNormal;
	}

	public int getNormal() {
		return sNormal;
	}

	public int getOp() {
		return sOp;
	}
	
	public int getDel() {
		return sDel;
	}
	
	public int getEqual() {
		return sEqual;
	}
	
	public int getSpecial() {
		return sSpecial;
	}
}
