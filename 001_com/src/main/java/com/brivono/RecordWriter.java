/*
 * On each write callback, stores the owner's encoded payload in the RecordStore under the given
 * key, printing and dropping any failure.
 */
package com.brivono;

final class RecordWriter implements WriteListener{
	
	private RecordStore store;
	final CheckStrategy owner;
	RecordWriter(CheckStrategy owner, RecordStore store){
		this.owner = owner;
		this.store = store;
	}

	@Override
	public void onWrite(String key) {
		try {
			final String relKey = PayloadCodec.encode(owner.getPayload());
			store.put(key, relKey);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
}
