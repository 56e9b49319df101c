package com.fenvalio.usecases;

/**
 * Base of the use cases: holds the listener that a use case reports its start and outcome to.
 */
public abstract class AbstractUseCase<L> {

	private L listener;

	public void setListener(L listener) {
		this.listener = listener;
	}

	public L getListener() {
		return listener;
	}
}
