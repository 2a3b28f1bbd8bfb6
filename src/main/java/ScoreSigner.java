import java.security.MessageDigest;

/** Signs a score: the SHA-1 digest of the key and the data, as hex text. */
final class ScoreSigner {

	static String sign(String data, String key) throws Exception {
		// Key before data, e.g. "key3" for key "key" and data "3".
		byte[] input = (key + data).getBytes("UTF-8");
		byte[] digest = new byte[20];
		MessageDigest md = MessageDigest.getInstance("SHA-1");
		md.update(input, 0, input.length);
		md.digest(digest, 0, digest.length);
		StringBuffer hex = new StringBuffer();
		for (int i = 0; i < digest.length; i++) {
			// The 0x100 keeps two digits: byte 0x0a gives "10a", cut to "0a".
			hex.append(Integer.toHexString(0x100 | (digest[i] & 0xff)).substring(1));
		}
		return hex.toString();
	}
}
