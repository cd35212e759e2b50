package com.telvatra.level.script;

import app.game.entity.CountedEntity;
import game.level.LoadRequest;

public class StatusLoadCallback implements LoadRequest.LoadCallback<CountedEntity> {
	public final thanks owner;

	public StatusLoadCallback(thanks thanks) {
		this.owner = thanks;
	}

	@Override
	public void onLoaded(CountedEntity loaded) {
		// Passes the previous status object to addObject with true, then keeps the newly loaded
		// one.
		owner.getGame().addObject(owner.status, true);
		owner.status = loaded;
	}
}
