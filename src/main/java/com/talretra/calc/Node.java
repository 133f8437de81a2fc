package com.talretra.calc;

/**
 * One entry of List: its info and the node after it.
 */
public class Node<T> {
	private T info;
	Node<T> next;

	Node(T info, Node<T> next) {
		this.info = info;
		this.next = next;
	}

	public T getInfo() {
		return info;
	}

	public Node<T> getNext() {
		return next;
	}
}
