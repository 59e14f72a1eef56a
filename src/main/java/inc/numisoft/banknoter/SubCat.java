package inc.numisoft.banknoter;

/**
 * One row of SubAdapter. have and nothave are shown only when series' fourth character isn't "0".
 */
public class SubCat {
	String subName;
	String series;
	int have;
	int nothave;
	
	public SubCat(String subName, String series, int have, int nothave) {
		this.subName = subName;
		this.series = series;
		this.have = have;
		this.nothave = nothave;
	}

}
