// Stand-in for ZBar's Symbol (cn.bertsir.zbar): one decoded code's text.
package cn.bertsir.zbar.Qr;

public class Symbol {
    private final String data;

    Symbol(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
