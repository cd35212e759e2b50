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
		// Removes the previous status object at once, then keeps the newly loaded
		// one.
		owner.getGame().removeObject(owner.status, true);
		owner.status = loaded;
	}
}
