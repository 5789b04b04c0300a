#!/usr/bin/env python3
"""Writes the solar eclipse path files the eclipse maps read (ApplicationUtils.readCoordinatesFile).

Format (little-endian): int32 map rotation (degrees), float32 northernmost and southernmost
latitude of the central path, float32 latitude and longitude of greatest eclipse, then pairs of
int16 (latitude * 100, longitude * 100). A pair above 198 degrees is a marker: 230 opens the
filled path of the central (total or annular) eclipse, 220 colours the next line as a limit of
the partial eclipse, 200 ends an area or a line.

Sun: Meeus, Astronomical Algorithms ch. 25; Moon: ch. 47 (main terms of the ELP-2000/82 series);
shadow geometry from the Besselian fundamental plane. Good to a few tens of km on the ground.

    python3 build/eclipse_paths.py          (from the project root)
"""
import math
import os
import struct

R = math.radians
EARTH_KM = 6378.137
AU_KM = 149597870.7
K_MOON = 0.2725076
SUN_RADII = 696000.0 / EARTH_KM

# (D, M, M', F, sum l, sum r)
LR = [(0,0,1,0,6288774,-20905355),(2,0,-1,0,1274027,-3699111),(2,0,0,0,658314,-2955968),(0,0,2,0,213618,-569925),
      (0,1,0,0,-185116,48888),(0,0,0,2,-114332,-3149),(2,0,-2,0,58793,246158),(2,-1,-1,0,57066,-152138),
      (2,0,1,0,53322,-170733),(2,-1,0,0,45758,-204586),(0,1,-1,0,-40923,-129620),(1,0,0,0,-34720,108743),
      (0,1,1,0,-30383,104755),(2,0,0,-2,15327,10321),(0,0,1,2,-12528,0),(0,0,1,-2,10980,79661),
      (4,0,-1,0,10675,-34782),(0,0,3,0,10034,-23210),(4,0,-2,0,8548,-21636),(2,1,-1,0,-7888,24208),
      (2,1,0,0,-6766,30824),(1,0,-1,0,-5163,-8379),(1,1,0,0,4987,-16675),(2,-1,1,0,4036,-12831),
      (2,0,2,0,3994,-10445),(4,0,0,0,3861,-11650),(2,0,-3,0,3665,14403),(0,1,-2,0,-2689,-7003),
      (2,0,-1,2,-2602,0),(2,-1,-2,0,2390,10056),(1,0,1,0,-2348,6322),(2,-2,0,0,2236,-9884),
      (0,1,2,0,-2120,5751),(0,2,0,0,-2069,0),(2,-2,-1,0,2048,-4950),(2,0,1,-2,-1773,4130),
      (2,0,0,2,-1595,0),(4,-1,-1,0,1215,-3958),(0,0,2,2,-1110,0),(3,0,-1,0,-892,3258),
      (2,1,1,0,-810,2616),(4,-1,-2,0,759,-1897),(0,2,-1,0,-713,-2117),(2,2,-1,0,-700,2354),
      (2,1,-2,0,691,0),(2,-1,0,-2,596,0),(4,0,1,0,549,-1423),(0,0,4,0,537,-1117),
      (4,-1,0,0,520,-1571),(1,0,-2,0,-487,-1739),(2,1,0,-2,-399,0),(0,0,2,-2,-381,-4421),
      (1,1,1,0,351,0),(3,0,-2,0,-340,0),(4,0,-3,0,330,0),(2,-1,2,0,327,0),(0,2,1,0,-323,1165),
      (1,1,-1,0,299,0),(2,0,3,0,294,0),(2,0,-1,-2,0,8752)]
# (D, M, M', F, sum b)
B = [(0,0,0,1,5128122),(0,0,1,1,280602),(0,0,1,-1,277693),(2,0,0,-1,173237),(2,0,-1,1,55413),
     (2,0,-1,-1,46271),(2,0,0,1,32573),(0,0,2,1,17198),(2,0,1,-1,9266),(0,0,2,-1,8822),
     (2,-1,0,-1,8216),(2,0,-2,-1,4324),(2,0,1,1,4200),(2,1,0,-1,-3359),(2,-1,-1,1,2463),
     (2,-1,0,1,2211),(2,-1,-1,-1,2065),(0,1,-1,-1,-1870),(4,0,-1,-1,1828),(0,1,0,1,-1794),
     (0,0,0,3,-1749),(0,1,-1,1,-1565),(1,0,0,1,-1491),(0,1,1,1,-1475),(0,1,1,-1,-1410),
     (0,1,0,-1,-1344),(1,0,0,-1,-1335),(0,0,3,1,1107),(4,0,0,-1,1021),(4,0,-1,1,833)]


def nutation(T):
    om = R(125.04452 - 1934.136261 * T)
    ls = R(280.4665 + 36000.7698 * T)
    lm = R(218.3165 + 481267.8813 * T)
    dpsi = (-17.20 * math.sin(om) - 1.32 * math.sin(2 * ls) - 0.23 * math.sin(2 * lm) + 0.21 * math.sin(2 * om)) / 3600.0
    deps = (9.20 * math.cos(om) + 0.57 * math.cos(2 * ls) + 0.10 * math.cos(2 * lm) - 0.09 * math.cos(2 * om)) / 3600.0
    eps0 = 23.0 + 26.0 / 60 + 21.448 / 3600 - (46.8150 * T + 0.00059 * T * T - 0.001813 * T ** 3) / 3600.0
    return dpsi, eps0 + deps


def to_xyz(lon, lat, dist, eps):
    x = dist * math.cos(lat) * math.cos(lon)
    y = dist * math.cos(lat) * math.sin(lon)
    z = dist * math.sin(lat)
    return (x, y * math.cos(eps) - z * math.sin(eps), y * math.sin(eps) + z * math.cos(eps))


def moon(T, dpsi, eps):
    Lp = 218.3164477 + 481267.88123421 * T - 0.0015786 * T * T
    D = R(297.8501921 + 445267.1114034 * T - 0.0018819 * T * T)
    M = R(357.5291092 + 35999.0502909 * T - 0.0001536 * T * T)
    Mp = R(134.9633964 + 477198.8675055 * T + 0.0087414 * T * T)
    F = R(93.2720950 + 483202.0175233 * T - 0.0036539 * T * T)
    E = 1 - 0.002516 * T - 0.0000074 * T * T
    sl = sr = sb = 0.0
    for d, m, mp, f, l, r in LR:
        arg = d * D + m * M + mp * Mp + f * F
        e = E ** abs(m)
        sl += l * e * math.sin(arg)
        sr += r * e * math.cos(arg)
    for d, m, mp, f, b in B:
        sb += b * E ** abs(m) * math.sin(d * D + m * M + mp * Mp + f * F)
    A1 = R(119.75 + 131.849 * T)
    A2 = R(53.09 + 479264.290 * T)
    A3 = R(313.45 + 481266.484 * T)
    Lpr = R(Lp)
    sl += 3958 * math.sin(A1) + 1962 * math.sin(Lpr - F) + 318 * math.sin(A2)
    sb += (-2235 * math.sin(Lpr) + 382 * math.sin(A3) + 175 * math.sin(A1 - F) + 175 * math.sin(A1 + F)
           + 127 * math.sin(Lpr - Mp) - 115 * math.sin(Lpr + Mp))
    lon = R(Lp + sl / 1e6 + dpsi)
    lat = R(sb / 1e6)
    dist = (385000.56 + sr / 1000.0) / EARTH_KM
    return to_xyz(lon, lat, dist, R(eps))


def sun(T, dpsi, eps):
    L0 = 280.46646 + 36000.76983 * T + 0.0003032 * T * T
    M = R(357.52911 + 35999.05029 * T - 0.0001537 * T * T)
    e = 0.016708634 - 0.000042037 * T - 0.0000001267 * T * T
    C = ((1.914602 - 0.004817 * T - 0.000014 * T * T) * math.sin(M) + (0.019993 - 0.000101 * T) * math.sin(2 * M)
         + 0.000289 * math.sin(3 * M))
    nu = M + R(C)
    r_au = 1.000001018 * (1 - e * e) / (1 + e * math.cos(nu))
    lon = R(L0 + C + dpsi - 20.4898 / 3600.0 / r_au)
    return to_xyz(lon, 0.0, r_au * AU_KM / EARTH_KM, R(eps))


def elements(jd_tt, delta_t):
    """Besselian elements at one moment: x, y, d, mu, l1, l2, tan f1, tan f2 (Earth radii, radians)."""
    T = (jd_tt - 2451545.0) / 36525.0
    dpsi, eps = nutation(T)
    m = moon(T, dpsi, eps)
    s = sun(T, dpsi, eps)
    g = [s[i] - m[i] for i in range(3)]
    gl = math.sqrt(sum(c * c for c in g))
    a = math.atan2(g[1], g[0])
    d = math.asin(g[2] / gl)
    ex = (-math.sin(a), math.cos(a), 0.0)
    ey = (-math.sin(d) * math.cos(a), -math.sin(d) * math.sin(a), math.cos(d))
    ez = (math.cos(d) * math.cos(a), math.cos(d) * math.sin(a), math.sin(d))
    x = sum(m[i] * ex[i] for i in range(3))
    y = sum(m[i] * ey[i] for i in range(3))
    z = sum(m[i] * ez[i] for i in range(3))
    tf1 = math.tan(math.asin((SUN_RADII + K_MOON) / gl))
    tf2 = math.tan(math.asin((SUN_RADII - K_MOON) / gl))
    l1 = z * tf1 + K_MOON / math.cos(math.atan(tf1))
    l2 = z * tf2 - K_MOON / math.cos(math.atan(tf2))
    jd_ut = jd_tt - delta_t / 86400.0
    gmst = 280.46061837 + 360.98564736629 * (jd_ut - 2451545.0) + 0.000387933 * T * T
    gast = R(gmst + dpsi * math.cos(R(eps)))
    mu = gast - a
    return x, y, d, mu, l1, l2, tf1, tf2


def to_geo(xi, eta, zeta, d, mu):
    sinp = eta * math.cos(d) + zeta * math.sin(d)
    H = math.atan2(xi, zeta * math.cos(d) - eta * math.sin(d))
    lat_c = math.asin(max(-1.0, min(1.0, sinp)))
    lat = math.degrees(math.atan(math.tan(lat_c) / 0.99330562))
    lon = math.degrees(H - mu)
    lon = (lon + 180.0) % 360.0 - 180.0
    return lat, lon


def limit_point(el, vx, vy, side, umbral):
    """The point of the northern (side 1) or southern (-1) limit of the umbra or penumbra, or None."""
    x, y, d, mu, l1, l2, tf1, tf2 = el
    v = math.hypot(vx, vy)
    nx, ny = -vy / v * side, vx / v * side
    zeta = 0.0
    for _ in range(6):
        L = abs(l2 - zeta * tf2) if umbral else l1 - zeta * tf1
        xi, eta = x + nx * L, y + ny * L
        r2 = xi * xi + eta * eta
        if r2 > 1.0:
            return None
        zeta = math.sqrt(1.0 - r2)
    return to_geo(xi, eta, zeta, d, mu)


def path(jd0, delta_t):
    step = 2.0 / 1440.0
    samples = []
    t = jd0 - 1.0
    while t < jd0 + 2.0:
        samples.append((t, elements(t, delta_t)))
        t += step
    on = [(t, el) for t, el in samples if math.hypot(el[0], el[1]) < el[4] + 1.0]
    best_t, best = min(samples, key=lambda s: math.hypot(s[1][0], s[1][1]))
    lines = []

    def velocity(i, seq):
        a = seq[max(0, i - 1)][1]
        b = seq[min(len(seq) - 1, i + 1)][1]
        return b[0] - a[0], b[1] - a[1]

    central, north, south = [], [], []
    for i, (t, el) in enumerate(on):
        x, y, d, mu = el[0], el[1], el[2], el[3]
        if x * x + y * y < 1.0:
            central.append(to_geo(x, y, math.sqrt(1.0 - x * x - y * y), d, mu))
            vx, vy = velocity(i, on)
            n = limit_point(el, vx, vy, 1, True)
            s = limit_point(el, vx, vy, -1, True)
            if n and s:
                north.append(n)
                south.append(s)
    for side in (1, -1):
        run = []
        for i, (t, el) in enumerate(on):
            vx, vy = velocity(i, on)
            p = limit_point(el, vx, vy, side, False)
            if p:
                run.append(p)
            elif run:
                lines.append(run)
                run = []
        if run:
            lines.append(run)
    x, y, d, mu = best[0], best[1], best[2], best[3]
    r = math.hypot(x, y)
    if r < 1.0:
        greatest = to_geo(x, y, math.sqrt(1.0 - r * r), d, mu)
    else:
        greatest = to_geo(x / r, y / r, 0.0, d, mu)
    return central, north, south, lines, greatest


def split_seam(points):
    """Breaks a line where it crosses longitude 180, so no segment spans the map."""
    runs, run = [], []
    for p in points:
        if run and abs(p[1] - run[-1][1]) > 180.0:
            runs.append(run)
            run = []
        run.append(p)
    if run:
        runs.append(run)
    return [r for r in runs if len(r) > 1]


def write(path_file, jd0, delta_t):
    central, north, south, limits, greatest = path(jd0, delta_t)
    data = []
    lats = [greatest[0]]
    if north and south and len(north) > 1:
        ring = north + south[::-1]
        if max(p[1] for p in ring) - min(p[1] for p in ring) < 180.0:
            data.append((230.0, 230.0))
            data += ring
            data.append((200.0, 200.0))
    for run in split_seam(central):
        data += run
        data.append((200.0, 200.0))
        lats += [p[0] for p in run]
    for line in limits:
        for run in split_seam(line):
            data.append((220.0, 220.0))
            data += run
            data.append((200.0, 200.0))
    rotation = int(round(-greatest[1]))
    out = struct.pack('<iffff', rotation, max(lats), min(lats), greatest[0], greatest[1])
    for lat, lon in data:
        out += struct.pack('<hh', int(round(lat * 100)), int(round(lon * 100)))
    os.makedirs(os.path.dirname(path_file), exist_ok=True)
    with open(path_file, 'wb') as f:
        f.write(out)
    return len(data), greatest


def jd_of(y, m, d):
    if m <= 2:
        y, m = y - 1, m + 12
    a = y // 100
    return int(365.25 * (y + 4716)) + int(30.6001 * (m + 1)) + d + 2 - a + a // 4 - 1524.5


INSTALLED = ['20191226', '20240408', '20241002', '20260217', '20260812', '20270206', '20270802', '20280126', '20280722']
ON_DEMAND = ['20310521', '20300601', '20301125']

if __name__ == '__main__':
    root = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', 'src', 'main', 'assets')
    for folder, names in (('eclipse_path_install', INSTALLED), (os.path.join('asset_pack_2', 'eclipse_path_ondemand'), ON_DEMAND)):
        for name in names:
            y, m, d = int(name[:4]), int(name[4:6]), int(name[6:])
            delta_t = 69.2 + 0.4 * (y - 2019)
            n, g = write(os.path.join(root, folder, 'path' + name), jd_of(y, m, d) + 0.5, delta_t)
            print('%s/path%s: %d entries, greatest eclipse %.2f, %.2f' % (folder, name, n, g[0], g[1]))
