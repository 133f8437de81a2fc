package com.talretra.calc;

/**
 * A singly linked list, the store History keeps its entries in.
 */
public class List<T> {
	private Node<T> first;

	public Node<T> getFirst() {
		return first;
	}

	/**
	 * Puts x after the node pos, or first when pos is null, and returns its new node.
	 */
	public Node<T> insert(Node<T> pos, T x) {
		if (pos == null) {
			first = new Node<T>(x, first);
			return first;
		}
		pos.next = new Node<T>(x, pos.next);
		return pos.next;
	}

	/**
	 * Empties the list and returns its first node, which is then null.
	 */
	public Node<T> removeAll() {
		first = null;
		return first;
	}
}
