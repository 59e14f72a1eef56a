package inc.numisoft.banknoter;

/**
 * One row of SubAdapter. have and total are shown only when series' fourth character isn't "0".
 */
public class SubCat {
	String subName;
	String series;
	int have;
	int total;
	
	public SubCat(String subName, String series, int have, int total) {
		this.subName = subName;
		this.series = series;
		this.have = have;
		this.total = total;
	}

}
