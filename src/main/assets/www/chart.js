// Shared by the chart pages, which ChartView loads with this folder as their base URL.
var COLORS = ["#1565c0", "#2e7d32", "#ef6c00", "#6a1b9a", "#00838f", "#ad1457"];
var NS = "http://www.w3.org/2000/svg";

function point(p) {
    return p instanceof Array ? { x: p[0], y: Number(p[1]) } : { x: p.x, y: Number(p.y), color: p.fillColor };
}

function el(name, attrs, text) {
    var e = document.createElementNS(NS, name);
    for (var k in attrs) e.setAttribute(k, attrs[k]);
    if (text !== undefined) e.textContent = text;
    return e;
}

function addLegend(s, color) {
    var item = document.createElement("span");
    item.innerHTML = '<i style="background:' + color + '"></i>';
    item.appendChild(document.createTextNode(s.name));
    document.getElementById("legend").appendChild(item);
}
