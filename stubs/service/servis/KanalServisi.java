// Stand-in for the channel-guide SOAP web service: answers the app's SOAP 1.1 calls from a
// "|"-separated text data file (re-read on every request) and counts channel views per country.
package servis;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.helpers.DefaultHandler;

public final class KanalServisi {
    private static final String NS = "http://tempuri.org/";
    private static final String SOAP_NS = "http://schemas.xmlsoap.org/soap/envelope/";

    private final HttpServer sunucu;
    private final ExecutorService havuz;
    private final Path veriDosyasi;
    // ulkeKodu -> (kanalId -> izlenme sayisi)
    private final Map<String, Map<Integer, Integer>> izlenmeler = new ConcurrentHashMap<>();

    private KanalServisi(HttpServer sunucu, Path veriDosyasi) {
        this.sunucu = sunucu;
        this.veriDosyasi = veriDosyasi;
        havuz = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "KanalServisi");
            t.setDaemon(true);
            return t;
        });
        sunucu.setExecutor(havuz);
        sunucu.createContext("/", this::isle);
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("Kullanim: java stubs/service/servis/KanalServisi.java <port> [veriDosyasi]");
            System.exit(2);
        }
        Path veri = Paths.get(args.length > 1 ? args[1] : "stubs/service/servis/kanallar.txt");
        KanalServisi s = baslat(Integer.parseInt(args[0]), veri);
        System.out.println("KanalServisi http://localhost:" + s.port() + "/ adresinde dinliyor (veri: " + veri + ")");
    }

    public static KanalServisi baslat(int port, Path veriDosyasi) throws IOException {
        KanalServisi s = new KanalServisi(HttpServer.create(new InetSocketAddress(port), 0), veriDosyasi);
        s.sunucu.start();
        return s;
    }

    public int port() {
        return sunucu.getAddress().getPort();
    }

    public void durdur() {
        sunucu.stop(0);
        havuz.shutdownNow();
    }

    private void isle(HttpExchange ex) throws IOException {
        int kod = 200;
        String govde;
        try {
            if (!"POST".equals(ex.getRequestMethod())) {
                throw new IllegalArgumentException("Yalnizca POST kabul edilir");
            }
            govde = cevapla(metotOku(ex));
        } catch (Exception e) {
            kod = 500;
            govde = "<soap:Fault><faultcode>soap:Server</faultcode><faultstring>" + kacis(String.valueOf(e.getMessage()))
                    + "</faultstring></soap:Fault>";
        }
        byte[] b = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + SOAP_NS + "\"><soap:Body>"
                + govde + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        ex.sendResponseHeaders(kod, b.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(b);
        }
    }

    private static Element metotOku(HttpExchange ex) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        DocumentBuilder b = f.newDocumentBuilder();
        b.setErrorHandler(new DefaultHandler());
        Element zarf = b.parse(ex.getRequestBody()).getDocumentElement();
        Element body = ilkCocuk(zarf, "Body");
        Element metot = body == null ? null : ilkCocuk(body, null);
        if (metot == null) {
            throw new IllegalArgumentException("soap:Body icinde metot yok");
        }
        return metot;
    }

    private String cevapla(Element metot) throws IOException {
        String ad = metot.getLocalName();
        Map<String, String> p = new HashMap<>();
        for (Node n = metot.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                p.put(n.getLocalName(), n.getTextContent().trim());
            }
        }
        Veri veri = new Veri(veriDosyasi);
        StringBuilder sb = new StringBuilder();
        switch (ad) {
            case "GetDbVersionMobileLive":
                sb.append(veri.surum);
                break;
            case "GetKategoriListMobileLive":
                String aranan = p.getOrDefault("sText", "");
                for (String[] k : veri.kategoriler) {
                    if (icerir(k[2], aranan)) {
                        long sayi = veri.kanallar.stream().filter(c -> c[2].equals(k[1])).count();
                        oge(sb, "Kategori", "Id", k[1], "Adi", k[2], "ImageUrl", k[3], "Sira", k[4],
                                "KanalSayisi", String.valueOf(sayi));
                    }
                }
                break;
            case "GetKanalListByKategoriIdMobileLive":
                String kategoriId = String.valueOf(sayi(p, "kategoriId"));
                for (String[] c : veri.kanallar) {
                    if (c[2].equals(kategoriId)) {
                        kanal(sb, c);
                    }
                }
                break;
            case "InsertUlkeKanal":
                izlenmeler.computeIfAbsent(zorunlu(p, "ulkeKodu"), u -> new ConcurrentHashMap<>())
                        .merge(sayi(p, "kanalId"), 1, Integer::sum);
                return "<InsertUlkeKanalResponse xmlns=\"" + NS + "\"/>";
            case "GetUlkeKanalList":
                List<Map.Entry<Integer, Integer>> sayilar =
                        new ArrayList<>(izlenmeler.getOrDefault(zorunlu(p, "ulkeKodu"), Map.of()).entrySet());
                sayilar.sort(Map.Entry.<Integer, Integer>comparingByValue().reversed()
                        .thenComparing(Map.Entry.comparingByKey()));
                for (Map.Entry<Integer, Integer> e : sayilar) {
                    for (String[] c : veri.kanallar) {
                        if (c[1].equals(String.valueOf(e.getKey()))) {
                            kanal(sb, c);
                        }
                    }
                }
                break;
            default:
                throw new IllegalArgumentException("Bilinmeyen metot: " + ad);
        }
        return "<" + ad + "Response xmlns=\"" + NS + "\"><" + ad + "Result>" + sb + "</" + ad + "Result></" + ad + "Response>";
    }

    private static void kanal(StringBuilder sb, String[] c) {
        oge(sb, "Kanal", "Id", c[1], "Adi", c[3], "ImageUrl", c[4], "KanalUrl", c[5], "KategoriId", c[2],
                "SonGuncellemeZamani", c[6], "Sira", c[7], "YayinTipiId", c[8]);
    }

    // <ad><alan1>deger1</alan1>...</ad>, from name/value pairs.
    private static void oge(StringBuilder sb, String ad, String... alanlar) {
        sb.append('<').append(ad).append('>');
        for (int i = 0; i < alanlar.length; i += 2) {
            sb.append('<').append(alanlar[i]).append('>').append(kacis(alanlar[i + 1]))
                    .append("</").append(alanlar[i]).append('>');
        }
        sb.append("</").append(ad).append('>');
    }

    private static String zorunlu(Map<String, String> p, String ad) {
        String v = p.get(ad);
        if (v == null || v.isEmpty()) {
            throw new IllegalArgumentException("Eksik parametre: " + ad);
        }
        return v;
    }

    private static int sayi(Map<String, String> p, String ad) {
        try {
            return Integer.parseInt(zorunlu(p, ad));
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("Gecersiz sayi: " + ad + "=" + p.get(ad));
        }
    }

    private static boolean icerir(String metin, String aranan) {
        for (int i = 0; i + aranan.length() <= metin.length(); i++) {
            if (metin.regionMatches(true, i, aranan, 0, aranan.length())) {
                return true;
            }
        }
        return false;
    }

    private static Element ilkCocuk(Element ust, String yerelAd) {
        for (Node n = ust.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && (yerelAd == null || yerelAd.equals(n.getLocalName()))) {
                return (Element) n;
            }
        }
        return null;
    }

    private static String kacis(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    // The data file: kategori/kanal records as split fields (index 0 is the record type), each list in Sira order.
    private static final class Veri {
        int surum;
        final List<String[]> kategoriler = new ArrayList<>();
        final List<String[]> kanallar = new ArrayList<>();

        Veri(Path dosya) throws IOException {
            int satirNo = 0;
            for (String satir : Files.readAllLines(dosya, StandardCharsets.UTF_8)) {
                satirNo++;
                if (satir.isBlank() || satir.startsWith("#")) {
                    continue;
                }
                String[] f = satir.split("\\|", -1);
                for (int i = 0; i < f.length; i++) {
                    f[i] = f[i].trim();
                }
                try {
                    if (f[0].equals("surum") && f.length == 2) {
                        surum = Integer.parseInt(f[1]);
                    } else if (f[0].equals("kategori") && f.length == 5) {
                        Integer.parseInt(f[1]);
                        Integer.parseInt(f[4]);
                        kategoriler.add(f);
                    } else if (f[0].equals("kanal") && f.length == 9) {
                        for (int i : new int[] {1, 2, 7, 8}) {
                            Integer.parseInt(f[i]);
                        }
                        kanallar.add(f);
                    } else {
                        throw new NumberFormatException("tanimsiz kayit");
                    }
                } catch (NumberFormatException e) {
                    throw new IOException(dosya + ":" + satirNo + ": bozuk satir (" + e.getMessage() + ")");
                }
            }
            Comparator<String[]> sira = Comparator.<String[]>comparingInt(f -> Integer.parseInt(f[f.length == 5 ? 4 : 7]))
                    .thenComparingInt(f -> Integer.parseInt(f[1]));
            kategoriler.sort(sira);
            kanallar.sort(sira);
        }
    }
}
