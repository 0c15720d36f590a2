/* The stand-in server's state: the records read from its data file (stubs/server/data.xml) at
   start, and what requests change afterwards (kept in memory only, never written back). */
package server;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public final class Data {

    /** An application and the versions the server accepts from it. */
    public static final class App {
        public List<String> names;        // the app_name values that mean this app
        public String kind;               // "fleet" or "driver"
        public String current, oldest;    // >= current: VALID, >= oldest: OLD, below: EXPIRED
        public Map<String, String> keys;  // map keys and other values handed to the app
    }

    public static final class Client {
        public String id, account, credential, name, master;
        public String fleetServer, driverServer, e2eServer, socketHost, callApi;
        public String otpTimer, otpSeconds, gpsMandatory, rtoLogin;
        public Map<String, String> tripParams;
        public List<Zone> zones = new ArrayList<>();
        public List<Vendor> vendors = new ArrayList<>();
        public List<Vehicle> vehicles = new ArrayList<>();
    }

    public static final class Zone {
        public String id, name;
        public List<Ward> wards = new ArrayList<>();
    }

    public static final class Ward {
        public String id, name;
    }

    public static final class Vendor {
        public String id, name;
    }

    public static final class Vehicle {
        public String id, rto, type, vendor, driver, status, updated;
        public double lat, lon, speed;
    }

    /** A login id of the fleet app (the CID of the client list) with its password and menu. */
    public static final class User {
        public String id, login, client, password, role, name, profileId, zone, ward, vendor, driver;
        public String email, overspeed, reports;
        public Map<String, String> menu, settings;
        // state
        public String sessionMobile;      // the mobile number logged in with it, or null
    }

    /** A handset: its mobile number, the apps it may use, and the login ids it may choose. */
    public static final class Device {
        public String mobile, imei, client, owner, branch, role;
        public Set<String> apps;          // "fleet", "driver"
        public List<String> users;        // User ids
        // state
        public boolean authenticated;
        public String otp, otpImei, otpApp; // the last OTP sent, for the handset and app that asked
        public String token;                // last push token registered
        public List<String> pushAcks = new ArrayList<>();
    }

    public static final class Driver {
        public String mobile, id, name, client, vehicle, license;
        public Map<String, String> params;
        // state
        public boolean loggedIn;
        public String loggedInVehicle, token, lastFrame;
    }

    public static final class Trip {
        public String id, client, driver, vehicle, type, shift, facility, route;
        public double facilityLat, facilityLon;
        public int day;                   // days after the day asked for: 0 = that day
        public boolean acknowledged, started, seen;
        public List<Employee> employees = new ArrayList<>();
    }

    public static final class Employee {
        public String id, name, mobile, gender, address, eta, otp;
        public double lat, lon;
    }

    public final List<App> apps = new ArrayList<>();
    public final List<Client> clients = new ArrayList<>();
    public final List<User> users = new ArrayList<>();
    public final List<Device> devices = new ArrayList<>();
    public final List<Driver> drivers = new ArrayList<>();
    public final List<Trip> trips = new ArrayList<>();
    /** Every element of the file by tag name, nested ones included, as its attributes (plus
        "text" for its text, "parent" for the id attribute of its parent element): the records
        that areas of calls read without a class of their own here. Changes are kept in memory. */
    public final Map<String, List<Map<String, String>>> records = new LinkedHashMap<>();

    public static Data load(File file) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setIgnoringComments(true);
        Element root = factory.newDocumentBuilder().parse(file).getDocumentElement();
        Data d = new Data();
        for (Element e : children(root, "app")) {
            App a = new App();
            a.names = Arrays.asList(attr(e, "names", "").toUpperCase().split("\\s*,\\s*"));
            a.kind = attr(e, "kind", "fleet");
            a.current = attr(e, "current", "");
            a.oldest = attr(e, "oldest", a.current);
            a.keys = attrs(e);
            d.apps.add(a);
        }
        for (Element e : children(root, "client")) {
            Client c = new Client();
            c.id = attr(e, "id", "");
            c.account = attr(e, "account", c.id);
            c.credential = attr(e, "credential", "");
            c.name = attr(e, "name", c.id);
            c.master = attr(e, "master", c.id);
            c.fleetServer = attr(e, "fleetServer", "");
            c.driverServer = attr(e, "driverServer", c.fleetServer);
            c.e2eServer = attr(e, "e2eServer", c.fleetServer);
            c.socketHost = attr(e, "socketHost", "127.0.0.1");
            c.callApi = attr(e, "callApi", "-");
            c.otpTimer = attr(e, "otpTimer", "N");
            c.otpSeconds = attr(e, "otpSeconds", "120");
            c.gpsMandatory = attr(e, "gpsMandatory", "N");
            c.rtoLogin = attr(e, "rtoLogin", "Y");
            c.tripParams = attrs(child(e, "tripParams"));
            for (Element z : children(e, "zone")) {
                Zone zone = new Zone();
                zone.id = attr(z, "id", "");
                zone.name = attr(z, "name", zone.id);
                for (Element w : children(z, "ward")) {
                    Ward ward = new Ward();
                    ward.id = attr(w, "id", "");
                    ward.name = attr(w, "name", ward.id);
                    zone.wards.add(ward);
                }
                c.zones.add(zone);
            }
            for (Element v : children(e, "vendor")) {
                Vendor vendor = new Vendor();
                vendor.id = attr(v, "id", "");
                vendor.name = attr(v, "name", vendor.id);
                c.vendors.add(vendor);
            }
            for (Element v : children(e, "vehicle")) {
                Vehicle vehicle = new Vehicle();
                vehicle.id = attr(v, "id", "");
                vehicle.rto = attr(v, "rto", "");
                vehicle.type = attr(v, "type", "CAR");
                vehicle.vendor = attr(v, "vendor", "-");
                vehicle.driver = attr(v, "driver", "-");
                vehicle.status = attr(v, "status", "STOPPED");
                vehicle.updated = attr(v, "updated", "");
                vehicle.lat = Double.parseDouble(attr(v, "lat", "0"));
                vehicle.lon = Double.parseDouble(attr(v, "lon", "0"));
                vehicle.speed = Double.parseDouble(attr(v, "speed", "0"));
                c.vehicles.add(vehicle);
            }
            d.clients.add(c);
        }
        for (Element e : children(root, "user")) {
            User u = new User();
            u.id = attr(e, "id", "");
            u.login = attr(e, "login", "");
            u.client = attr(e, "client", "");
            u.password = attr(e, "password", "");
            u.role = attr(e, "role", "ADMIN");
            u.name = attr(e, "name", u.login);
            u.profileId = attr(e, "profileId", u.id);
            u.zone = attr(e, "zone", "-");
            u.ward = attr(e, "ward", "-");
            u.vendor = attr(e, "vendor", "-");
            u.driver = attr(e, "driver", "");
            u.email = attr(e, "email", "-");
            u.overspeed = attr(e, "overspeed", "80");
            u.reports = attr(e, "reports", "-");
            u.menu = attrs(child(e, "menu"));
            u.settings = attrs(child(e, "settings"));
            d.users.add(u);
        }
        for (Element e : children(root, "device")) {
            Device dev = new Device();
            dev.mobile = mobile(attr(e, "mobile", ""));
            dev.imei = attr(e, "imei", "");
            dev.client = attr(e, "client", "");
            dev.owner = attr(e, "owner", "-");
            dev.branch = attr(e, "branch", "-");
            dev.role = attr(e, "role", "-");
            dev.apps = new LinkedHashSet<>(Arrays.asList(attr(e, "apps", "fleet").split("\\s*,\\s*")));
            dev.users = attr(e, "users", "").isEmpty() ? new ArrayList<>()
                    : new ArrayList<>(Arrays.asList(attr(e, "users", "").split("\\s*,\\s*")));
            dev.authenticated = !dev.imei.isEmpty();
            d.devices.add(dev);
        }
        for (Element e : children(root, "driver")) {
            Driver dr = new Driver();
            dr.mobile = mobile(attr(e, "mobile", ""));
            dr.id = attr(e, "id", "");
            dr.name = attr(e, "name", "");
            dr.client = attr(e, "client", "");
            dr.vehicle = attr(e, "vehicle", "");
            dr.license = attr(e, "license", "-");
            dr.params = attrs(child(e, "params"));
            d.drivers.add(dr);
        }
        for (Element e : children(root, "trip")) {
            Trip t = new Trip();
            t.id = attr(e, "id", "");
            t.client = attr(e, "client", "");
            t.driver = mobile(attr(e, "driver", ""));
            t.vehicle = attr(e, "vehicle", "");
            t.type = attr(e, "type", "P");
            t.shift = attr(e, "shift", "09:00");
            t.facility = attr(e, "facility", "-");
            t.route = attr(e, "route", "-");
            t.facilityLat = Double.parseDouble(attr(e, "facilityLat", "0"));
            t.facilityLon = Double.parseDouble(attr(e, "facilityLon", "0"));
            t.day = Integer.parseInt(attr(e, "day", "0"));
            t.acknowledged = "Y".equalsIgnoreCase(attr(e, "acknowledged", "N"));
            t.started = "Y".equalsIgnoreCase(attr(e, "started", "N"));
            t.seen = "Y".equalsIgnoreCase(attr(e, "seen", "N"));
            for (Element m : children(e, "employee")) {
                Employee emp = new Employee();
                emp.id = attr(m, "id", "");
                emp.name = attr(m, "name", "");
                emp.mobile = attr(m, "mobile", "-");
                emp.gender = attr(m, "gender", "M");
                emp.address = attr(m, "address", "-");
                emp.eta = attr(m, "eta", t.shift);
                emp.otp = attr(m, "otp", "");
                emp.lat = Double.parseDouble(attr(m, "lat", "0"));
                emp.lon = Double.parseDouble(attr(m, "lon", "0"));
                t.employees.add(emp);
            }
            d.trips.add(t);
        }
        d.keep(root);
        return d;
    }

    private void keep(Element parent) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                Element e = (Element) n;
                Map<String, String> r = attrs(e);
                if (!parent.getAttribute("id").isEmpty()) {
                    r.put("parent", parent.getAttribute("id"));
                }
                if (e.getFirstChild() != null && e.getFirstChild().getNextSibling() == null
                        && e.getFirstChild().getNodeType() == Node.TEXT_NODE) {
                    r.put("text", e.getTextContent().trim());
                }
                records(e.getTagName()).add(r);
                keep(e);
            }
        }
    }

    /** The records with this tag name (a live list: add to it to keep a new one). */
    public List<Map<String, String>> records(String tag) {
        return records.computeIfAbsent(tag, k -> new ArrayList<>());
    }

    // ---- look-ups (callers hold the lock on this Data) ----

    public App app(String name) {
        String key = name == null ? "" : name.trim().toUpperCase();
        for (App a : apps) {
            if (a.names.contains(key)) {
                return a;
            }
        }
        return null;
    }

    public Client client(String id) {
        for (Client c : clients) {
            if (c.id.equalsIgnoreCase(id == null ? "" : id.trim())) {
                return c;
            }
        }
        return null;
    }

    public Client clientByCredential(String credential) {
        for (Client c : clients) {
            if (!c.credential.isEmpty() && c.credential.equalsIgnoreCase(credential == null ? "" : credential.trim())) {
                return c;
            }
        }
        return null;
    }

    public User user(String id) {
        for (User u : users) {
            if (u.id.equals(id)) {
                return u;
            }
        }
        return null;
    }

    public Device device(String mobileNumber) {
        String m = mobile(mobileNumber);
        for (Device dev : devices) {
            if (!m.isEmpty() && dev.mobile.equals(m)) {
                return dev;
            }
        }
        return null;
    }

    public Driver driver(String mobileNumber) {
        String m = mobile(mobileNumber);
        for (Driver dr : drivers) {
            if (!m.isEmpty() && dr.mobile.equals(m)) {
                return dr;
            }
        }
        return null;
    }

    /** The vehicle of a client with this registration number (spaces and case ignored). */
    public Vehicle vehicle(Client c, String rto) {
        String key = rto == null ? "" : rto.replaceAll("[\\s-]", "").toUpperCase();
        for (Vehicle v : c == null ? new ArrayList<Vehicle>() : c.vehicles) {
            if (!key.isEmpty() && v.rto.replaceAll("[\\s-]", "").toUpperCase().equals(key)) {
                return v;
            }
        }
        return null;
    }

    /** The users of a device in its list order, each once. */
    public List<User> usersOf(Device dev) {
        List<User> list = new ArrayList<>();
        for (String id : dev.users) {
            User u = user(id);
            if (u != null) {
                list.add(u);
            }
        }
        return list;
    }

    /** The last ten digits of a mobile number ("+91 55510 00101" and "5551000101" are one). */
    public static String mobile(String number) {
        String digits = number == null ? "" : number.replaceAll("\\D", "");
        return digits.length() > 10 ? digits.substring(digits.length() - 10) : digits;
    }

    // ---- DOM helpers ----

    private static List<Element> children(Element parent, String name) {
        List<Element> list = new ArrayList<>();
        if (parent == null) {
            return list;
        }
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && ((Element) n).getTagName().equals(name)) {
                list.add((Element) n);
            }
        }
        return list;
    }

    private static Element child(Element parent, String name) {
        List<Element> list = children(parent, name);
        return list.isEmpty() ? null : list.get(0);
    }

    private static String attr(Element e, String name, String def) {
        return e.hasAttribute(name) ? e.getAttribute(name).trim() : def;
    }

    /** All attributes of an element by name ({} for a missing element). */
    private static Map<String, String> attrs(Element e) {
        Map<String, String> map = new LinkedHashMap<>();
        if (e != null) {
            NamedNodeMap list = e.getAttributes();
            for (int i = 0; i < list.getLength(); i++) {
                map.put(list.item(i).getNodeName(), list.item(i).getNodeValue().trim());
            }
        }
        return map;
    }
}
