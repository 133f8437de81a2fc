/*
 * Keeps calculation history in a linked List of strings; addToHis stores each new result as the
 * result, a newline, " =" and the expression. CalcActivity adds entries as results are computed or
 * reloaded from preferences, and reads them back as arrays for its list view and for saving.
 */
package com.talretra.calc;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class History {

	List<String> hist;

	/**
	 * Cursor shared by getHis and toString; each of them moves it and resets it when it walks the
	 * list.
	 */
	Node<String> p;
	Node<String> q;
	private SharedPreferences app_preferences;

	public History(CalcActivity main) {
		hist = new List<String>();
		p = hist.getFirst();
		q = hist.getFirst();
		app_preferences = PreferenceManager.getDefaultSharedPreferences(main);

	}

	public void addToHis(String num, String calc) {
		hist.insert(null, num+"\n =" + calc);
	}

	public void addFromHistory(String num) {
		// q holds the node returned by the previous insert and is the position for the next one.
		q=hist.insert(q, num);
	}

	public void removeAll() {
		q = hist.removeAll();

	}
	private String[] addCube(String[] arr) {
		String[] arr2 = new String[arr.length+1];
		for (int i=0;i<arr.length;i++) {
			arr2[i] = arr[i];
		}
		return arr2;
	}

	private String[] removeAllc() {
		String[] arr2 = new String[0];

		return arr2;
	}

	private String[] removeCube(String[] arr) {
		String[] arr2 = new String[arr.length-1];
		for (int i=0;i<arr2.length;i++)
			arr2[i] = arr[i];

		return arr2;
	}



	/**
	 * Walks the list twice, once to count the nodes and once to copy them, so the array is exactly
	 * as long as the list and empty when it is empty.
	 */
	public String[] getHis() {
		int counter = 0;
		p = hist.getFirst();
		while (p != null) {
			counter++;
			p = p.getNext();
		}

		p = hist.getFirst();

		String[] his = new String[counter];
		for (int i = 0; i < his.length; i++) {
			his[i] = p.getInfo();
			p = p.getNext();
		}

		p = hist.getFirst();

		return his;
	}

	@Override
	public String toString() {
		String s = "";

		p = hist.getFirst();
		while (p != null) {
			s+= p.getInfo() +"\n";
			p = p.getNext();
		}
		return s;
	}


}
