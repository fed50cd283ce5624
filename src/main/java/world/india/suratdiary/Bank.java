/*
 * Plain holder of eight strings, p1 to p8, each with a getter and setter that store and return it
 * unchanged; a field never set stays null. The list adapter shows p2 to p4 and filters on p2.
 */
package world.india.suratdiary;

public class Bank {
	private String p1, p2, p3, p4, p5, p6, p7, p8;

	public String getp1() { return p1; }
	public String getp2() { return p2; }
	public String getp3() { return p3; }
	public String getp4() { return p4; }
	public String getp5() { return p5; }
	public String getp6() { return p6; }
	public String getp7() { return p7; }
	public String getp8() { return p8; }
	public void setp1(String p1) { this.p1 = p1; }
	public void setp2(String p2) { this.p2 = p2; }
	public void setp3(String p3) { this.p3 = p3; }
	public void setp4(String p4) { this.p4 = p4; }
	public void setp5(String p5) { this.p5 = p5; }
	public void setp6(String p6) { this.p6 = p6; }
	public void setp7(String p7) { this.p7 = p7; }
	public void setp8(String p8) { this.p8 = p8; }
}
