// Stand-in for the mileage API that SourceMileageApiServiceImpl asks: it works out a vehicle's
// fuel and distance over a time window from the readings it is given (CSV lines of vehicle,
// epoch millis, fuel level, odometer), from a file at start or POSTed to /readings.
//   GET /mileage?vehicleNumber=V&start=MILLIS&end=MILLIS -> VehicleMileageDto as JSON, or null
//   POST /readings (CSV body) -> 204
const http = require('http');
const fs = require('fs');

function createMileageApi(csvPath) {
  const readings = [];
  const addCsv = (text) => text.split(/\r?\n/).forEach((line) => {
    const [vehicle, time, fuel, odometer] = line.split(',').map((field) => field.trim());
    if (vehicle && !isNaN(Number(time))) {
      readings.push({ vehicle, time: Number(time), fuel: Number(fuel), odometer: Number(odometer) });
    }
  });
  if (csvPath) addCsv(fs.readFileSync(csvPath, 'utf8'));

  const mileage = (vehicle, start, end) => {
    const window = readings.filter((r) => r.vehicle === vehicle && r.time >= start && r.time <= end)
      .sort((a, b) => a.time - b.time);
    if (window.length < 2) return null;
    let fuelFilled = 0;
    for (let i = 1; i < window.length; i++) {
      fuelFilled += Math.max(0, window[i].fuel - window[i - 1].fuel);
    }
    const first = window[0];
    const last = window[window.length - 1];
    const fuelConsumed = first.fuel + fuelFilled - last.fuel;
    const distanceCovered = last.odometer - first.odometer;
    return {
      vehicleNumber: vehicle, startDateTime: first.time, endDateTime: last.time,
      startFuel: first.fuel, endFuel: last.fuel, fuelFilled, fuelConsumed,
      distanceCovered, actualDistanceCovered: distanceCovered,
      mileage: fuelConsumed > 0 ? distanceCovered / fuelConsumed : null,
    };
  };

  return http.createServer((req, res) => {
    const url = new URL(req.url, 'http://localhost');
    if (req.method === 'POST' && url.pathname === '/readings') {
      let body = '';
      req.on('data', (chunk) => { body += chunk; });
      req.on('end', () => { addCsv(body); res.writeHead(204).end(); });
    } else if (req.method === 'GET' && url.pathname === '/mileage') {
      const q = url.searchParams;
      const answer = mileage(q.get('vehicleNumber'), Number(q.get('start')), Number(q.get('end')));
      res.writeHead(200, { 'Content-Type': 'application/json' }).end(JSON.stringify(answer));
    } else {
      res.writeHead(404).end();
    }
  });
}

module.exports = createMileageApi;
