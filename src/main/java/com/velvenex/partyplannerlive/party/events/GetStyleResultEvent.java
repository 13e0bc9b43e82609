/*
 * Carries the result of a style lookup to event bus subscribers; the jobs post the no-argument
 * form when a lookup fails.
 */
package com.velvenex.partyplannerlive.party.events;

import com.backendless.BackendlessCollection;
import com.velvenex.partyplannerlive.party.entities.Style;

public class GetStyleResultEvent extends ResultEvent<Style> {
	public GetStyleResultEvent() {}
	
	public GetStyleResultEvent(BackendlessCollection<Style> response) {
		super(response);
	}
}
