/*
 * Background task that reads the promoter uid through PromoterUidReader and stores it in
 * RegisterActivity.popularizeUid.
 */
package ralvivel;

class RegisterDataLoader implements Runnable {

	final RegisterActivity activity;

	RegisterDataLoader(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		utils.PromoterUidReader loader = new utils.PromoterUidReader();
		loader.load();
		activity.popularizeUid = loader.getUid();
	}
}
