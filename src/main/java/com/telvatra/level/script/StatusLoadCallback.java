package com.telvatra.level.script;

import app.game.entity.CountedEntity;
import game.level.LoadRequest;

public class StatusLoadCallback implements LoadRequest.LoadCallback<CountedEntity> {
	public final thanks owner;

	public StatusLoadCallback(thanks thanks) {
		this.owner = thanks;
	}

	@Override
	public void onLoaded(CountedEntity h1) {
		// Passes the previous status object to addObject with false, then keeps the newly loaded
		// one.
		owner.getGame().removeObject(owner.status, true);
		owner.status = h1;
	}
}
